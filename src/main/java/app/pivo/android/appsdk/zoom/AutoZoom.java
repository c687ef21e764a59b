/*
 * Steers camera zoom so the tracked target fills a set share of the preview, using a rolling
 * average of the percentages callers feed in. Callers push samples with addPercentage and update
 * the box with setTargetBox. Each run call, once 30 samples are queued, averages them and places
 * the box in a padded region of the preview. It then picks zoom-in, zoom-out or stop, and sends a
 * proportional-derivative speed through the callback unless paused. run reads the preview size,
 * gains and box that init and setTargetBox set.
 */
package app.pivo.android.appsdk.zoom;

import android.graphics.PointF;
import android.graphics.Rect;

import app.pivo.android.appsdk.tracking.Tracking;

import java.util.LinkedList;
import java.util.Queue;

public class AutoZoom implements IAutoZoom {

    public static final double MAX_ZOOM = 4;
    public static final double MIN_ZOOM = 1;

    /**
     * Mode values for getArea; each selects a uniform padding fraction of the frame.
     */
    public static final int SAFE_AREA = 1;
    public static final int NO_IN = 2;
    public static final int ONLY_OUT = 3;

    private boolean frontCamera;

    /**
     * Gains for the speed formula: Kp scales the distance from targetPercentage, Kd the change
     * since lastPercentage; the zoom-in pair is used in every state except ZOOM_OUT.
     */
    private float zoomInKd;
    private float zoomOutKp;
    private float zoomOutKd;

    /**
     * At or below lower, zoom in is considered; at or above upper, zoom out; within 2 of target,
     * zooming stops.
     */
    private float lowerPercentage;
    private float targetPercentage;
    private float upperPercentage;


    /**
     * Average from the previous full-window run, feeding the derivative term; it is 0 before the
     * first one.
     */
    private float lastPercentage;

    /**
     * Fixed speed used only by the public zoomOut().
     */
    private final float ZOOM_OUT_RATE = 0.05f;

    private float zoomInKp;

    private final Object lock = new Object();

    /**
     * Sample window length; run does nothing until this many samples are queued.
     */
    private final int AVERAGE_QUEUE_SIZE = 30;

    private final float RESOLUTION = 100.0f;

    private Rect targetBox;

    /**
     * Kept across runs: an average between the thresholds but not within 2 of target leaves the
     * previous state in force.
     */
    private STATE mState = STATE.STOP;

    private boolean pause = false;

    private int previewWidth;
    private int previewHeight;

    /**
     * Static, so the value is shared by every AutoZoom instance.
     */
    private static int orientation;

    private Tracking trackingType;

    private final Queue<Float> percentageQueue = new LinkedList<Float>();

    /**
     * May be null; both zoom helpers check before calling it.
     */
    AutoZoomCallback callback;

    /**
     * How a zoom request is adjusted: NONE drops it, SLOW halves the speed, FAST doubles it.
     */
    private enum ZoomConstraint {
        NONE,
        DEFAULT,
        SLOW,
        FAST
    }

    public AutoZoom(AutoZoomCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addPercentage(float percentage) {
        synchronized (lock) {
            // Drops the oldest sample first so the window never exceeds 30 entries.
            if (percentageQueue.size() >= AVERAGE_QUEUE_SIZE) {
                percentageQueue.poll();
            }
            percentageQueue.add(percentage);
        }
    }

    @Override
    public void init(boolean frontCamera, int orientation, int width, int height, Tracking trackingType) {
        this.frontCamera = frontCamera;
        AutoZoom.orientation = orientation;

        // Odd orientation keeps the dimensions; even swaps them, so 1920x1080 at orientation 0
        // gives previewWidth 1080 and previewHeight 1920.
        if (orientation % 2 != 0) {
            previewWidth = width;
            previewHeight = height;
        } else {
            previewWidth = height;
            previewHeight = width;
        }

        this.trackingType = trackingType;
        // BODY differs from the default only by a larger zoom-in Kp; HORSE uses a higher 22/25/27
        // band.
        switch (trackingType) {
            case BODY:
                zoomInKd = 0.01f;
                zoomInKp = 0.2f;
                zoomOutKp = 0.35f;
                zoomOutKd = 0.1f;
                lowerPercentage = 15.0f;
                targetPercentage = 20.0f;
                upperPercentage = 23.0f;
                break;
            case HORSE:
                zoomInKd = 0.01f;
                zoomInKp = 0.1f;
                zoomOutKp = 0.35f;
                zoomOutKd = 0.1f;
                lowerPercentage = 22.0f;
                targetPercentage = 25.0f;
                upperPercentage = 27.0f;
                break;
            default:
                zoomInKd = 0.01f;
                zoomInKp = 0.1f;
                zoomOutKp = 0.35f;
                zoomOutKd = 0.1f;
                lowerPercentage = 15.0f;
                targetPercentage = 20.0f;
                upperPercentage = 23.0f;
                break;
        }
    }

    @Override
    public void setTargetBox(Rect targetBox) {
        this.targetBox = targetBox;
    }


    @Override
    public void setOrientation(int newOrientation) {
        orientation = newOrientation;
    }

    @Override
    public void run() {
        if (percentageQueue.size() >= AVERAGE_QUEUE_SIZE) {
            TargetArea targetArea = ZoomRestriction.isInZoomArea(trackingType, targetBox, previewWidth, previewHeight);
            ZoomConstraint[] zoomConstraints
                    = ZoomRestriction.getZoomConstraints(trackingType, targetBox, orientation % 2 == 0, previewWidth, previewHeight);

            final float averagePercentage = getAveragePercentage();

            // Within the low band, ZOOM_OUT placement wins over the size-based zoom in; NO_ZOOM_IN
            // placement stops instead.
            if (averagePercentage <= lowerPercentage) {
                if (targetArea == TargetArea.ZOOM_OUT) {
                    mState = STATE.ZOOM_OUT;
                } else if (targetArea == TargetArea.NO_ZOOM_IN) {
                    mState = STATE.STOP;
                } else {
                    mState = STATE.ZOOM_IN;
                }
            } else if (averagePercentage >= upperPercentage) {
                if (targetArea == TargetArea.NO_ZOOM_IN) {
                    mState = STATE.STOP;
                } else {
                    mState = STATE.ZOOM_OUT;
                }
            } else if (Math.abs(averagePercentage - targetPercentage) < 2) {
                if (targetArea == TargetArea.ZOOM_OUT) {
                    mState = STATE.ZOOM_OUT;
                } else {
                    mState = STATE.STOP;
                }
            }

            float zoomSpeed;
            if (mState != STATE.ZOOM_OUT) {
                // Example, BODY with average 15, target 20 and last 16: |0.2*(-5) + 0.01*(-1)| =
                // 1.01, then 1.01/100*1000 = 10.1, truncated to 10, giving 0.010.
                zoomSpeed = Math.abs(zoomInKp * (averagePercentage - targetPercentage) + zoomInKd * (averagePercentage - lastPercentage));
            } else {
                zoomSpeed = Math.abs(zoomOutKp * (averagePercentage - targetPercentage) + zoomOutKd * (averagePercentage - lastPercentage));
            }
            // Scale to a ratio and truncate to three decimals
            zoomSpeed = (int) (zoomSpeed / RESOLUTION * 1000) / 1000.0f;
            switch (mState) {
                case ZOOM_IN:
                    if (!pause) {
                        // The 0.01 floor keeps truncation from sending a zero speed; index 0 holds
                        // the zoom-in constraint and index 1 the zoom-out one.
                        zoomIn(Math.max(zoomSpeed, 0.01f), zoomConstraints[0]);
                    }
                    break;
                case ZOOM_OUT:
                    if (!pause) {
                        zoomOut(Math.max(zoomSpeed, 0.01f), zoomConstraints[1]);
                    }
                    break;
                case STOP:
                    break;
            }
            // Updated even when paused or stopped, so the derivative stays current after resume.
            lastPercentage = averagePercentage;
        }
    }

    @Override
    public void pause() {
        // Only suppresses callbacks from run; averaging and state changes continue.
        pause = true;
    }

    @Override
    public void resume() {
        pause = false;
    }

    @Override
    public void zoomOut() {
        // Bypasses pause and the sample window.
        zoomOut(ZOOM_OUT_RATE, ZoomConstraint.DEFAULT);
    }

    /**
     * In the shown code getZoomConstraints yields only DEFAULT or SLOW, so SLOW halves a request
     * such as 0.02 to 0.01.
     */
    private void zoomIn(float zoomSpeed, ZoomConstraint zoomConstraint) {
        switch (zoomConstraint) {
            case NONE:
                return;
            case DEFAULT:
                break;
            case SLOW:
                zoomSpeed /= 2;
                break;
            case FAST:
                zoomSpeed *= 2;
                break;
        }
        if (callback != null) {
            callback.onZoomInChange(zoomSpeed);
        }
    }

    /**
     * The float speed widens to double when passed to the callback.
     */
    private void zoomOut(float zoomSpeed, ZoomConstraint zoomConstraint) {
        switch (zoomConstraint) {
            case NONE:
                return;
            case DEFAULT:
                break;
            case SLOW:
                zoomSpeed /= 2;
                break;
            case FAST:
                zoomSpeed *= 2;
                break;
        }
        if (callback != null) {
            callback.onZoomOutChange(zoomSpeed);
        }
    }


    /**
     * Plain mean of the window, or 0 while it holds fewer than 30 samples.
     */
    private float getAveragePercentage() {
        synchronized (lock) {
            if (percentageQueue.size() < AVERAGE_QUEUE_SIZE) {
                return 0;
            }
            float total = 0;
            for (Float rate : percentageQueue) {
                total = total + rate;
            }
            return total / percentageQueue.size();
        }
    }

    private enum STATE {
        ZOOM_IN,
        ZOOM_OUT,
        STOP
    }

    public static class ZoomRestriction {

        /**
         * True only when the point lies strictly inside the central 80% of each axis; occupyWidth
         * swaps the dimensions, and swaps the point's coordinates for non-FACE tracking.
         */
        private static boolean isPointInZoomArea(Tracking trackingType, PointF point, boolean occupyWidth, int width, int height) {
            float centerX;
            float centerY;
            if (occupyWidth) {
                if (trackingType == Tracking.FACE) {
                    centerX = point.x;
                    centerY = point.y;
                } else {
                    centerX = point.y;
                    centerY = point.x;
                }
                int temp = width;
                width = height;
                height = temp;
            } else {
                centerX = point.x;
                centerY = point.y;
            }

            if (centerX < width * 0.9f && centerX > width * 0.1f && centerY < height * 0.9f && centerY > height * 0.1f) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns null for any mode other than the three constants; SAFE_AREA on 1000x2000 gives
         * Rect(105, 210, 895, 1790).
         */
        public static Rect getArea(int width, int height, int mode) {
            Rect area = null;
            if (mode == SAFE_AREA) {
                area = padding(width, height, 0.105f, 0.105f, 0.105f, 0.105f);
            } else if (mode == NO_IN) {
                area = padding(width, height, 0.025f, 0.025f, 0.025f, 0.025f);
            } else if (mode == ONLY_OUT) {
                area = padding(width, height, 0.0f, 0.0f, 0.0f, 0.0f);
            }
            return area;
        }

        /**
         * Regions nest from the inner safe area out to the full frame; HORSE pads the right edge
         * more, at 0.18 and 0.10.
         */
        private static TargetArea isInZoomArea(Tracking trackingType, Rect targetRect, int width, int height) {
            Rect safeArea;
            Rect noInArea;
            if (trackingType == Tracking.HORSE) {
                safeArea = padding(width, height, 0.105f, 0.105f, 0.105f, 0.18f);
                noInArea = padding(width, height, 0.025f, 0.025f, 0.025f, 0.10f);
            } else {
                safeArea = padding(width, height, 0.105f, 0.105f, 0.105f, 0.105f);
                noInArea = padding(width, height, 0.025f, 0.025f, 0.025f, 0.025f);
            }
            Rect onlyOutArea = padding(width, height, 0.0f, 0.0f, 0.0f, 0.0f);

            // Checked from innermost outward, so the tightest region containing the whole box
            // decides.
            if (targetRect.top >= safeArea.top &&
                    targetRect.bottom <= safeArea.bottom &&
                    targetRect.left >= safeArea.left &&
                    targetRect.right <= safeArea.right) {
                return TargetArea.SAFE;
            }

            if (targetRect.top >= noInArea.top &&
                    targetRect.bottom <= noInArea.bottom &&
                    targetRect.left >= noInArea.left &&
                    targetRect.right <= noInArea.right) {
                return TargetArea.NO_ZOOM_IN;
            }

            if (targetRect.top >= onlyOutArea.top &&
                    targetRect.bottom <= onlyOutArea.bottom &&
                    targetRect.left >= onlyOutArea.left &&
                    targetRect.right <= onlyOutArea.right) {
                return TargetArea.ZOOM_OUT;
            }

            // A box not wholly inside the no-zoom-in area is ZOOM_OUT, whether or not it stays
            // within the frame.
            return TargetArea.ZOOM_OUT;
        }

        /**
         * Arguments run top, left, bottom, right while Rect takes left, top, right, bottom;
         * fractions truncate to pixels, so 0.025 of 1080 is 27.
         */
        private static Rect padding(int width, int height, float top, float left, float bottom, float right) {
            return new Rect((int) (width * left), (int) (height * top), (int) (width * (1 - right)), (int) (height * (1 - bottom)));
        }

        /**
         * Compares the box centre's offset from mid-frame with a quarter of the axis; occupyWidth
         * measures along height, using centerY except for FACE. Width 1080 gives threshold 270, so
         * a centre at 900 (offset 360) slows zoom in.
         */
        private static ZoomConstraint[] getZoomConstraints(Tracking trackingType, Rect targetRect, boolean occupyWidth, int width, int height) {
            float diff;
            if (occupyWidth) {
                float center;
                if (trackingType == Tracking.FACE) {
                    center = targetRect.centerX();
                } else {
                    center = targetRect.centerY();
                }
                diff = Math.abs(height / 2.0f - center);
                width = height;
            } else {
                diff = Math.abs(width / 2.0f - targetRect.centerX());
            }

            if (diff <= width * 0.25f) {
                return new ZoomConstraint[]{ZoomConstraint.DEFAULT, ZoomConstraint.DEFAULT};
            } else {
                return new ZoomConstraint[]{ZoomConstraint.SLOW, ZoomConstraint.DEFAULT};
            }
        }
    }

    /**
     * Placement classes returned by isInZoomArea.
     */
    private enum TargetArea {
        SAFE, NO_ZOOM_IN, ZOOM_OUT
    }
}
