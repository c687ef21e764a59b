package app.pivo.android.appsdk.zoom;

import android.graphics.Rect;

import app.pivo.android.appsdk.tracking.Tracking;

/**
 * In AutoZoom, run acts only once 30 percentages are queued. It needs init and setTargetBox to
 * have been called first.
 */
public interface IAutoZoom {

    /**
     * Adds target percentage to average queue
     *
     * @param percentage body occupied percentage
     */
    public void addPercentage(float percentage);

    /**
     * Initializes camera info
     *
     * @param frontCamera front camera or back camera
     * @param orientation camera orientation
     * @param width       camera preview width
     * @param height      camera preview height
     * @param trackingType     tracking type (face, body, horse)
     */
    public void init(boolean frontCamera, int orientation, int width, int height, Tracking trackingType);

    /**
     * Sets target box
     *
     * @param targetBox target bounding box
     */
    public void setTargetBox(Rect targetBox);

    /**
     * Sets camera orientation
     *
     * @param orientation camera orientation
     */
    public void setOrientation(int orientation);

    /**
     * Does not update zoom ratio
     */
    public void pause();

    /**
     * Update zoom rate based on target position and camera preview frame
     */
    public void run();

    /**
     * Resume to update zoom ratio
     */
    void resume();

    /**
     * Zooms out at a fixed rate
     */
    public void zoomOut();
}
