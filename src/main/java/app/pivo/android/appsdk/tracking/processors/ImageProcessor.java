package app.pivo.android.appsdk.tracking.processors;

import app.pivo.android.appsdk.tracking.FrameMetadata;

/**
 * Defines an abstract object that understands how to input and output frames.
 * @param <T> input type
 */
public abstract class ImageProcessor<T> {
    static final String TAG = ImageProcessor.class.getSimpleName();

    /**
     * Processors start active; pauseProcessing() stops them accepting frames.
     */
    private boolean isActive = true;
    private boolean isProcessorBusy = false;

    /**
     * Subclasses hold this lock while checking isActive/isProcessorBusy and calling
     * setThisAsBusy(), so the check-and-set is atomic.
     */
    protected final Object lock = new Object();

    protected boolean isActive() { return isActive; }
    protected boolean isProcessorBusy() { return isProcessorBusy; }

    /**
     * Sets this module as busy state: this prevents the next frame from loaded onto it
     */
    protected void setThisAsBusy() {
        synchronized (lock) {
            isProcessorBusy = true;
            // Wake up any thread waiting on the lock.
            lock.notifyAll();
        }
    }

    /**
     * Sets this module as ready state: the next frame can be loaded onto it
     */
    public void readyForNextImage() {
        // Usually called from detector callbacks on another thread, so the flag is written under
        // the lock.
        synchronized (lock) {
            isProcessorBusy = false;
        }
    }

    public void pauseProcessing() {
        synchronized (lock) {
            isActive = false;
        }
    }

    public void resumeProcessing() {
        synchronized (lock) {
            isActive = true;
        }
    }

    public abstract void processOrPutInQueue(T image, FrameMetadata metadata);
    public abstract void release();
}
