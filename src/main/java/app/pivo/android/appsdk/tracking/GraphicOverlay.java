/*
 * Keeps a list of graphics under a lock, so other threads can add and clear them while onDraw
 * draws them. setCameraInfo sets the frame size and camera facing that scale and mirror every
 * graphic; until it is called, both scales are 1. Touch handling stretches a selection rectangle
 * in view pixels and, on release, converts it back to frame pixels for the listener.
 */
package app.pivo.android.appsdk.tracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.pivo.android.appsdk.util.IActionSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws graphics given in camera-frame coordinates over the camera's preview, scaled to the view and
 * mirrored for the front camera. While object tracking is chosen, the user draws the region to track
 * with a finger; it is handed to the listener in frame coordinates.
 */
public class GraphicOverlay extends View {

    /**
     * Guards the graphics list and the camera info written by setCameraInfo.
     */
    private final Object lock = new Object();
    private final List<Graphic> graphics = new ArrayList<>();
    private final Paint selectionPaint = new Paint();
    private final RectF selection = new RectF();
    private int previewWidth;
    private int previewHeight;
    private boolean frontCamera;
    private IActionSelector listener;
    /**
     * Touch selection runs only while this is OBJECT.
     */
    private Tracking trackingMethod = Tracking.NONE;
    private boolean touchDisabled;
    /**
     * True from ACTION_DOWN until release or cancel; onDraw shows the selection rectangle only
     * while it is set.
     */
    private boolean selecting;

    /**
     * Something drawn over the preview, in frame coordinates.
     */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float scaleX(float x) {
            // Example: a view 1080 wide over a preview 480 wide gives a scale of 2.25, so frame x
            // 100 maps to 225.
            return x * overlay.widthScale();
        }

        public float scaleY(float y) {
            return y * overlay.heightScale();
        }

        /**
         * For the front camera x is measured from the right edge: in a view 1080 wide, a scaled x
         * of 225 becomes 855.
         */
        public float translateX(float x) {
            return overlay.frontCamera ? overlay.getWidth() - scaleX(x) : scaleX(x);
        }

        public float translateY(float y) {
            return scaleY(y);
        }
    }

    public GraphicOverlay(Context context) {
        this(context, null);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionPaint.setColor(Color.YELLOW);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(4f);
    }

    private float widthScale() {
        // Before setCameraInfo the preview size is zero and would divide by zero, so the scale
        // falls back to 1.
        return previewWidth == 0 ? 1f : getWidth() / (float) previewWidth;
    }

    private float heightScale() {
        return previewHeight == 0 ? 1f : getHeight() / (float) previewHeight;
    }

    public void setCameraInfo(int previewWidth, int previewHeight, boolean frontCamera) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.frontCamera = frontCamera;
        }
        // postInvalidate, unlike invalidate, may be called from any thread.
        postInvalidate();
    }

    /**
     * Requests no redraw; the graphic appears on the next draw.
     */
    public void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    /**
     * Drops the drawn region and the graphics.
     */
    public void reset() {
        // The selection state is dropped before clear asks for a redraw, so that redraw shows no
        // rectangle.
        selecting = false;
        selection.setEmpty();
        clear();
    }

    public void setListener(IActionSelector listener) {
        this.listener = listener;
    }

    public void setTrackingMethod(Tracking trackingMethod) {
        this.trackingMethod = trackingMethod;
    }

    public void disableTouching(boolean disable) {
        touchDisabled = disable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Otherwise the event goes to View's default handling and no selection starts.
        if (touchDisabled || trackingMethod != Tracking.OBJECT || listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selecting = true;
                // Starts a zero-size rectangle at the touch point; move and up stretch its
                // right-bottom corner, which may end left of or above the start.
                selection.set(event.getX(), event.getY(), event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                selection.right = event.getX();
                selection.bottom = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                selection.right = event.getX();
                selection.bottom = event.getY();
                selecting = false;
                // A tap with no drag gives a region with no area, which reaches onSelect as null.
                listener.onSelect(toFrame(selection));
                break;
            case MotionEvent.ACTION_CANCEL:
                selecting = false;
                // The corners are kept; only selecting drops, so nothing is drawn.
                listener.onReset();
                break;
        }
        // Redraws so the rectangle follows the finger or disappears.
        invalidate();
        return true;
    }

    /**
     * The drawn region in frame coordinates, or null when it has no area.
     */
    private Rect toFrame(RectF region) {
        // The mirror is undone before unscaling, since translateX applied it after scaling.
        // Example: view 1080, preview 480 (scale 2.25), front camera: a drag from 900 to 675 gives
        // 180 and 405, then 80 to 180 in the frame.
        float x1 = frontCamera ? getWidth() - region.left : region.left;
        float x2 = frontCamera ? getWidth() - region.right : region.right;
        Rect rect = new Rect(
                Math.round(Math.min(x1, x2) / widthScale()), Math.round(Math.min(region.top, region.bottom) / heightScale()),
                Math.round(Math.max(x1, x2) / widthScale()), Math.round(Math.max(region.top, region.bottom) / heightScale()));
        return rect.isEmpty() ? null : rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
        // Drawn in view pixels after the graphics, so it sits on top.
        if (selecting) {
            canvas.drawRect(selection, selectionPaint);
        }
    }
}
