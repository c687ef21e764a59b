/*
 * Runs ML Kit face detection on NV21 camera frames, one at a time, and reports the faces or the
 * error to a Callback. processOrPutInQueue disposes frames while paused or while a detection is
 * still running. Otherwise it submits the frame and marks the processor busy. The task's
 * completion handler reports the result and clears the busy flag, which lets the next frame in.
 */
package app.pivo.android.appsdk.tracking.processors;

import android.graphics.ImageFormat;
import android.util.Log;

import app.pivo.android.appsdk.tracking.FrameMetadata;
import app.pivo.android.appsdk.util.YuvFrame;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.util.List;

public class FaceDetectionProcessor extends ImageProcessor<YuvFrame> {

    private final String TAG = FaceDetectionProcessor.class.getSimpleName();

    private FaceDetector detector;
    Callback mListener;

    private enum SubmissionResult {
        SUCCESS,
        FAIL
    }

    public FaceDetectionProcessor() {
        initDetector();
    }

    public FaceDetectionProcessor(Callback listener) {
        initDetector();
        mListener = listener;
    }

    private void initDetector() {
        // Tracking is enabled so ML Kit assigns tracking IDs to faces across frames.
        FaceDetectorOptions options = new FaceDetectorOptions.Builder().enableTracking().build();
        detector = FaceDetection.getClient(options);
    }

    public void setListener (Callback listener) {
        mListener = listener;
    }

    @Override
    public void processOrPutInQueue (YuvFrame frame, FrameMetadata metadata) {
        if (detector == null || frame == null || metadata == null) {
            Log.e (TAG, "Arguments are null or we are not ready.");
            return;
        }
        synchronized (lock) {
            // Frames are not queued: anything arriving during an in-flight detection is disposed.
            if (!isActive() || isProcessorBusy()) {
                // Avoid processing the frame.
                frame.dispose();
                Log.e(TAG, "Face detector is busy, disposing frame.");
                return;
            }
            SubmissionResult result = submitImageToDetector(frame, metadata);
            // The busy flag is set only after a successful submission, and a failed one clears it
            // so the next frame is accepted; because readyForNextImage also takes the lock, a
            // completion on another thread cannot clear the flag before it is set here.
            if (result == SubmissionResult.SUCCESS) {
                setThisAsBusy();
            } else {
                readyForNextImage();
            }
        }
    }

    private SubmissionResult submitImageToDetector(YuvFrame frame, FrameMetadata metadata) {
        try {
            // Width, height and rotation come from the metadata, so they must describe the NV21
            // buffer.
            InputImage image = InputImage.fromByteArray(
                                    frame.getNv21Buffer(),
                                    metadata.getWidth(),
                                    metadata.getHeight(),
                                    metadata.getRotationInDegrees(),
                                    ImageFormat.NV21);

                // Returns as soon as the task is started; the result arrives later in onComplete.
                detector.process(image)
                        .addOnCompleteListener(task -> onComplete(task));

            return SubmissionResult.SUCCESS;
        }
        catch(Exception e) {
            e.printStackTrace();
            return SubmissionResult.FAIL;
        }
    }

    /**
     * Called whether the task succeeded or failed; a failed task without an exception gets a
     * generic one, so onFailure always receives a non-null exception.
     */
    private void onComplete(Task<List<Face>> task) {
        if (mListener != null) {
            if (task.isSuccessful()) {
                mListener.onSuccess(task.getResult());
            } else {
                if (task.getException() != null) {
                    mListener.onFailure(task.getException());
                } else {
                    mListener.onFailure(new Exception("Face tracking failed."));
                }
            }
        }
        // Runs even without a listener, so the processor never stays busy after a completed task.
        readyForNextImage();
    }

    @Override
    public void release() {
        // Pausing before closing makes later frames be disposed rather than sent to the closed
        // detector.
        pauseProcessing();
        if (detector != null) {
            detector.close();
        }
    }

    /**
     * Each method defaults to a no-op; this class invokes only the single-argument onSuccess and
     * onFailure.
     */
    public interface Callback {
        @SuppressWarnings("unused")
        default void onSuccess(List<Face> faces, FrameMetadata metadata, Face closestFace) {}

        @SuppressWarnings("unused")
        default void onSuccess(List<Face> faces) {}

        @SuppressWarnings("unused")
        default void onFailure(Exception e) {}
    }
}
