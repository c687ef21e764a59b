package app.pivo.android.appsdk.tracking;

import android.util.Log;

/**
 * SequentialFrameQueue is one-slot queue that blocks on waiting new element.
 * When a new element put in, the last added element will be overwritten thereof.
 */
public class SequentialFrameQueue<T> {
    private static final String TAG = SequentialFrameQueue.class.getSimpleName();

    // Processing thread that runs all the time to pass frames to the listeners as it receives them
    private Thread processingThread;
    private FrameQueueingRunnable frameProcessingRunnable;
    private Callback<T> listener;

    /**
     * Frames passed in before this call are dropped, because both fields are still null.
     */
    public void initialize(String threadName) {
        frameProcessingRunnable = new FrameQueueingRunnable();
        processingThread = new Thread(frameProcessingRunnable, "SFQ " + threadName);
        frameProcessingRunnable.setActive(true);
        processingThread.start();
    }

    public void setListener (Callback<T> listener) {
        this.listener = listener;
    }

    /**
     * Let this queue to process the frame if there is no available frame to process.
     * Otherwise, this frame will replace the earlier frame.
     * If the processing thread is not active, the frame is ignored.
     */
    public void setOrOverrideNextFrame(T frame, FrameMetadata metadata) {
        // Both fields are null before initialize() and after terminate(), so frames arriving then
        // are only logged and never queued.
        if (frameProcessingRunnable == null || processingThread == null) {
            Log.d(TAG, "Frame processing thread is not active. Ignoring the frame.");
        } else {
            frameProcessingRunnable.setOrOverrideNextFrame(frame, metadata);
        }
    }

    /**
     * Clears queue. Finish the queue thread.
     */
    public void terminate() {
        if (frameProcessingRunnable != null) {
            // Clearing active under the lock wakes a waiting worker so it returns. The interrupt
            // also ends a worker that is blocked in wait().
            frameProcessingRunnable.setActive(false);
            frameProcessingRunnable.release();
        }
        if (processingThread != null) {
            processingThread.interrupt();
        }
        processingThread = null;
        frameProcessingRunnable = null;
    }

    /**
     * Single-slot handoff guarded by lock. A null pendingFrame means the slot is empty, so the
     * slot holds at most one frame at a time.
     */
    private class FrameQueueingRunnable implements Runnable {
        private final Object lock = new Object();
        private boolean active = true;
        private T pendingFrame;
        private FrameMetadata pendingFrameMetadata;

        FrameQueueingRunnable() {}

        void release() {}

        @Override
        public void run() {
            while (true) {
                T toProcess;
                FrameMetadata metadata;
                synchronized (lock) {
                    // The loop re-checks after every wakeup. It leaves only when a frame is
                    // pending or the queue has been deactivated.
                    while (active && pendingFrame == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            Log.e(TAG, "Frame processing loop terminated.", e);
                            return;
                        }
                    }

                    // A frame still pending at deactivation is never delivered.
                    if (!active) {
                        // Exit the loop once this queue is deactivated.  We check
                        // this here, immediately after the wait() above, to handle the case where
                        // setActive(false) had been called, triggering the termination of this
                        // loop.
                        return;
                    }

                    // Hold onto the frame and its metadata, and clear the pending slot so that
                    // the next frame can be queued.
                    toProcess = pendingFrame;
                    pendingFrame = null;
                    metadata = pendingFrameMetadata;
                    pendingFrameMetadata = null;
                }

                // The code below needs to run outside of synchronization, because this will allow
                // the camera to add pending frames while we are running computation on the current
                // frame.
                if (listener != null) {
                    listener.onFrameReadyToProcess(toProcess, metadata);
                }
            }
        }

        void setActive (boolean to) {
            synchronized (lock) {
                active = to;
                lock.notifyAll();
            }
        }

        private void setOrOverrideNextFrame (T frame, FrameMetadata metadata) {
            // Null is how the slot marks "empty", so a null frame could not be told apart from no
            // frame and is ignored.
            if (frame == null) return;
            synchronized (lock) {
                if (pendingFrame != null) {
                    pendingFrame = null;
                    pendingFrameMetadata = null;
                }
                // Overwrites any frame the worker has not taken yet, so only the newest frame is
                // ever delivered.
                pendingFrame = frame;
                pendingFrameMetadata = metadata;

                // Notify the processor thread if it is waiting on the next frame (see run()).
                lock.notifyAll();
            }
        }
    };

    public interface Callback<T> {
        public void onFrameReadyToProcess (T frame, FrameMetadata metadata);
    }
}
