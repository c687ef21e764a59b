/*
 * Draws a rectangle, given in camera-frame coordinates, as a green outline five pixels wide on a
 * GraphicOverlay; subclasses restyle it through the protected paint.
 */
package app.pivo.android.appsdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.pivo.android.appsdk.tracking.GraphicOverlay;

/**
 * The box of a tracked object or body.
 */
public class ActionGraphic extends GraphicOverlay.Graphic {

    private final Rect box;
    protected final Paint paint = new Paint();

    public ActionGraphic(GraphicOverlay overlay, Rect box) {
        super(overlay);
        this.box = box;
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
    }

    @Override
    public void draw(Canvas canvas) {
        // translateX mirrors x for the front camera, so the two edges can swap; min and max keep
        // the left edge left of the right one.
        float x1 = translateX(box.left);
        float x2 = translateX(box.right);
        canvas.drawRect(Math.min(x1, x2), translateY(box.top), Math.max(x1, x2), translateY(box.bottom), paint);
    }
}
