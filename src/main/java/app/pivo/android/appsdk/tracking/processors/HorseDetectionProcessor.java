/*
 * Detects horses one frame at a time and follows one horse from result to result. It reports the
 * horse's preview-space position, or a failure, to an ObjectTrackingProcessor.Callback.
 * processOrPutInQueue configures MultiBoxTracker from each frame's metadata, marks the processor
 * busy and hands the frame to the detector. The detector calls back onDetectionResult, which
 * filters the boxes, picks or follows the target, reports it and clears the busy flag. No separate
 * object tracker is used, so each accepted frame goes through detection.
 */
package app.pivo.android.appsdk.tracking.processors;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import app.pivo.android.appsdk.tracking.FrameMetadata;
import app.pivo.android.appsdk.tracking.RamClassifier;
import app.pivo.android.appsdk.tracking.tflite.Classifier;
import app.pivo.android.appsdk.tracking.tflite.TFLiteDetector;
import app.pivo.android.appsdk.tracking.tflite.TFLiteHorseDetector;
import app.pivo.android.appsdk.util.YuvFrame;

import java.util.LinkedList;
import java.util.List;

public class HorseDetectionProcessor extends ImageProcessor<YuvFrame>
        implements TFLiteDetector.Callback {

    static final String TAG = HorseDetectionProcessor.class.getSimpleName();

    /**
     * Set once a target is chosen so later results follow it by overlap; cleared when it is lost.
     */
    private boolean detectionTargetLocked = false;
    ObjectTrackingProcessor.Callback mListener;
    private TFLiteHorseDetector detector;
    private MultiBoxTracker mTracker;
    /**
     * The horse currently followed, in original-frame coordinates; null when none.
     */
    private Classifier.Recognition target;

    /**
     * Scores from 0.39 up pass, so 0.38 is dropped and 0.39 kept.
     */
    private final float HORSE_TRACKING_CONFIDENCE_LEVEL = 0.39f;
    private final String HORSE_TRACKING_TARGET_LABEL = "horse";

    public HorseDetectionProcessor() {}

    public void setListener (ObjectTrackingProcessor.Callback listener) {
        mListener = listener;
    }

    /**
     * Must run before frames arrive; processOrPutInQueue ignores them while the detector is null.
     */
    public void initialize (Context context) {
        detector = new TFLiteHorseDetector();
        detector.initialize(context, "HORSE");
        detector.setListener(this);

        mTracker = new MultiBoxTracker(new RamClassifier(context));
    }

    @Override
    public void processOrPutInQueue(YuvFrame frame, FrameMetadata metadata) {
        if (detector == null || frame == null || metadata == null) {
            Log.e (TAG, "Arguments are null or we are not ready.");
            return;
        }
        synchronized (lock) {
            // Frames are not queued: while one is with the detector, or while paused, new frames
            // are disposed.
            if (!isActive() || isProcessorBusy()) {
                // Avoid processing the frame.
                frame.dispose();
                Log.e (TAG,"Horse detector is busy, disposing frame.");
            } else {
                setThisAsBusy();
                // The tracker is configured from this frame before detection, and the setting
                // holds until the result arrives because frames are rejected while busy.
                mTracker.setFrameConfiguration(
                        metadata.getWidth(),
                        metadata.getHeight(),
                        metadata.getRotationInDegrees());
                mTracker.setLayout(
                        metadata.getLayoutWidth(),
                        metadata.getLayoutHeight()
                );
                mTracker.setFrontCamera(metadata.isFrontCamera());
                detector.setOrOverrideNextFrame(frame, metadata);
            }
        }
    }

    @Override
    public void onDetectionResult(List<Classifier.Recognition> recognitions, FrameMetadata metadata) {

        List<Classifier.Recognition> validRecognitions = new LinkedList<>();
        for (Classifier.Recognition recognition : recognitions) {
            if (isValidRecognition(recognition)) {
                // Boxes are mapped from detector input coordinates back to the camera frame with
                // the detector's reverse matrix.
                recognition.setLocation(mapToOriginalFrame(recognition.getRectangle()));
                validRecognitions.add(new Classifier.Recognition(recognition));
            }
        }

        // Only the first non-empty result after an unlock chooses a target, the highest-confidence
        // box; while locked, a different box never replaces it.
        if (!validRecognitions.isEmpty() && !detectionTargetLocked) {
            // Found at least one object in this frame, pick the one with the highest confidence.
            target = mTracker.getRecognitionWithHighestConfidenceFrom(validRecognitions);
            detectionTargetLocked = true;
        }

        // The target survives only if a valid box of this result overlaps it; the biggest such box
        // becomes the new target, so its position follows the horse.
        if (target != null) { // Found an object that was already being tracked.
            target = mTracker.getBiggestOverlappingTargetOrNull(validRecognitions, target);
        }

        // if target exists and still tracking
        if (target != null && mListener != null) {
            mListener.onTracking(
                    mTracker.mapPositionToPreviewSize(target),
                    metadata.getWidth(), metadata.getHeight());
        } else {
            // Losing the target, or having no listener, unlocks selection so the next result with
            // a valid horse picks a fresh one.
            detectionTargetLocked = false;
            if (mListener != null) {
                mListener.onDetectionFailed();
            }
        }

        // Clears the busy flag in every case so processOrPutInQueue accepts the next frame.
        readyForNextImage();
    }

    private boolean isValidRecognition(Classifier.Recognition result) {
        return result.getRectangle() != null
                && isLabelMatching(result)
                && isAboveMinConfidence(result);
    }

    private boolean isLabelMatching (Classifier.Recognition result) {
        // Exact, case-sensitive match against the label.
        return result.getTitle().compareTo(HORSE_TRACKING_TARGET_LABEL) == 0;
    }

    private boolean isAboveMinConfidence(Classifier.Recognition result) {
        return result.getConfidence() >= HORSE_TRACKING_CONFIDENCE_LEVEL;
    }

    private RectF mapToOriginalFrame(RectF rectangle) {
        RectF mappedRectangle = new RectF();
        detector.getReverseTransformationMatrix().mapRect(mappedRectangle, rectangle);
        return mappedRectangle;
    }

    @Override
    public void release() {
        // Pausing first makes frames that arrive during release be disposed instead of reaching
        // the released detector.
        pauseProcessing();
        if (detector != null) {
            detector.release();
        }
        mTracker = null;
    }
}
