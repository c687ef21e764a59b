/*
 * Finds a person with a detector and then hands that person's box to an object tracker. It
 * switches back to detection when MultiBoxTracker says the tracked object should be refreshed.
 * Camera frames enter through processOrPutInQueue, and outside a tracking interval the frame goes
 * to the detector only while the processor is not busy. The detector's onDetectionResult callback
 * picks or follows the target, reports it and starts a tracking interval. During that interval
 * each frame goes to the object tracker, whose results return through onTracking and
 * onDetectionFailed and are forwarded to the caller's listener.
 */
package app.pivo.android.appsdk.tracking.processors;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import app.pivo.android.appsdk.tracking.FrameMetadata;
import app.pivo.android.appsdk.tracking.RamClassifier;
import app.pivo.android.appsdk.tracking.tflite.Classifier;
import app.pivo.android.appsdk.tracking.tflite.TFLiteBodyDetector;
import app.pivo.android.appsdk.tracking.tflite.TFLiteDetector;
import app.pivo.android.appsdk.util.YuvFrame;

import java.util.LinkedList;
import java.util.List;

public class BodyTrackingProcessor extends ImageProcessor<YuvFrame>
        implements TFLiteDetector.Callback, ObjectTrackingProcessor.Callback {

    static final String TAG = BodyTrackingProcessor.class.getSimpleName();

    /**
     * Set once a target is chosen so later detections follow it by overlap instead of picking a
     * new highest-confidence box; cleared whenever the target is lost.
     */
    private boolean detectionTargetLocked = false;
    /**
     * True from onTargetFound until track() sees the tracker ask for a refresh; while set, frames
     * skip the detector and go to the object tracker, and detection results are ignored.
     */
    private boolean isTrackingInterval = false;
    ObjectTrackingProcessor objectTrackingProcessor;
    ObjectTrackingProcessor.Callback mListener;
    private TFLiteBodyDetector detector;
    private MultiBoxTracker mTracker;
    /**
     * The person currently followed, with its box in original-frame coordinates; null when nothing
     * is tracked.
     */
    private Classifier.Recognition target;
    // The frame last handed to the detector, which the tracker starts on when a target is found.
    private YuvFrame detectionFrame;

    /**
     * Recognitions scoring below this are dropped: 0.6 passes, 0.59 does not.
     */
    private final float BODY_TRACKING_CONFIDENCE_LEVEL = 0.6f;
    private final String BODY_TRACKING_TARGET_LABEL = "person";

    public BodyTrackingProcessor () {}

    /**
     * Must run before setListener and processOrPutInQueue, which check for the detector and object
     * tracker created here.
     */
    public void initialize (Context context) {
        detector = new TFLiteBodyDetector();
        detector.initialize(context, "BODY");
        detector.setListener(this);

        objectTrackingProcessor = new ObjectTrackingProcessor();
        mTracker = new MultiBoxTracker(new RamClassifier(context));
    }

    /**
     * Registers this instance with the object tracker so tracker results pass through onTracking
     * and onDetectionFailed below to the given listener; called before initialize, it only logs.
     */
    public void setListener (ObjectTrackingProcessor.Callback listener) {
        if (objectTrackingProcessor != null) {
            mListener = listener;
            objectTrackingProcessor.setListener(this);
        } else {
            Log.e (TAG, "Object tracker is not initialized yet. Cannot set a listener.");
        }
    }

    @Override
    public void processOrPutInQueue(YuvFrame frame, FrameMetadata metadata) {
        if (detector == null || objectTrackingProcessor == null || frame == null || metadata == null) {
            Log.e (TAG, "Arguments are null or we are not ready.");
            return;
        }
        // The lock also guards ImageProcessor's busy and active flags, so the busy check and
        // setThisAsBusy cannot interleave with readyForNextImage from the detector callback.
        synchronized (lock) {
            if (!isActive()) {
                // Avoid processing the frame.
                frame.dispose();
                Log.e (TAG,"Body detector is busy, disposing frame.");
                return;
            }

            // Only one frame is with the detector at a time; it is kept in detectionFrame so the
            // tracker can start on the same image the box was found in.
            if (!isProcessorBusy() && !isTrackingInterval) {
                setThisAsBusy();
                detectionFrame = frame;
                detector.setOrOverrideNextFrame(frame, metadata);
            }

            // Continue the tracker even if processor is busy.
            if (isTrackingInterval) {
                if (target != null) {
                    // Tracker frame size, rotation, layout and camera facing are refreshed from
                    // each tracked frame's metadata.
                    updateFrameAndLayoutConfiguration(metadata);
                    track(frame, metadata);
                } else {
                    detectionTargetLocked = false;
                }
            }
        }
    }

    private void updateFrameAndLayoutConfiguration(FrameMetadata metadata) {
        mTracker.setFrameConfiguration(
                metadata.getWidth(),
                metadata.getHeight(),
                metadata.getRotationInDegrees());
        mTracker.setLayout(
                metadata.getLayoutWidth(),
                metadata.getLayoutHeight()
        );
        mTracker.setFrontCamera(metadata.isFrontCamera());
    }

    @Override
    public void onDetectionResult(List<Classifier.Recognition> recognitions, FrameMetadata metadata) {
        Log.e(TAG, "onDetectionResult recognitions = " + recognitions.size());
        // During a tracking interval, detection results are ignored.
        if (!isTrackingInterval()) {

            List<Classifier.Recognition> validRecognitions = new LinkedList<>();

            for (Classifier.Recognition recognition : recognitions) {
                if (isValidRecognition(recognition)) {
                    // Boxes come back in detector input coordinates; the detector's reverse matrix
                    // maps them to the camera frame.
                    recognition.setLocation(mapToOriginalFrame(recognition.getRectangle()));
                    validRecognitions.add(new Classifier.Recognition(recognition));
                }
            }

            // Only the first non-empty result after an unlock chooses a target; once locked, a new
            // highest-confidence box does not replace it.
            if (!validRecognitions.isEmpty() && !detectionTargetLocked) {
                // Found at least one object in this frame, pick the one with the highest confidence.
                target = mTracker.getRecognitionWithHighestConfidenceFrom(validRecognitions);
                detectionTargetLocked = true;
            }

            // Keeps the target only if one of this frame's valid boxes overlaps it, taking the
            // biggest such box, so the target's position follows the person.
            if (target != null) { // Found an object that was already being tracked.
                target = mTracker.getBiggestOverlappingTargetOrNull(validRecognitions, target);
            }

            // if target exists and still tracking
            if (target != null && mListener != null) {
                // Tracker configuration must match this result's frame before the box is mapped to
                // preview coordinates for the listener.
                updateFrameAndLayoutConfiguration(metadata);
                mListener.onTracking(
                        mTracker.mapPositionToPreviewSize(target),
                        metadata.getWidth(), metadata.getHeight());
                // The object tracker takes an integer Rect, so the float box is rounded, for
                // example left 10.4 and right 20.6 become 10 and 21.
                Rect box = new Rect();
                target.getRectangle().round(box);
                onTargetFound(box, detectionFrame, metadata);
            } else {
                // Losing the target, or having no listener, unlocks selection so the next result
                // with a valid person picks a fresh one.
                detectionTargetLocked = false;
                if (mListener != null) {
                    mListener.onDetectionFailed();
                }
            }
        }
        readyForNextImage();
    }

    private void onTargetFound(Rect target, YuvFrame frame, FrameMetadata metadata) {
        // Set interval to true in order to ignore future TFlite detection requests until
        // setting this to false again.
        isTrackingInterval = true;
        // The tracker starts from the rounded box on detectionFrame, the frame the detector was
        // given.
        objectTrackingProcessor.setTargetToTrack(target, frame, metadata);
    }

    private void track(YuvFrame frame, FrameMetadata metadata) {
        // Each tracked frame advances the tracker's elapsed time; when MultiBoxTracker decides the
        // person label needs refreshing, the interval ends and the next frame goes back to the
        // detector.
        objectTrackingProcessor.processOrPutInQueue(frame, metadata);
        mTracker.updateElapsedTime();
        if(mTracker.shouldUpdateTheTrackingObject(BODY_TRACKING_TARGET_LABEL)) {
            isTrackingInterval = false;
            mTracker.resetTimeLimit();
        }
    }

    private boolean isValidRecognition(Classifier.Recognition result) {
        return result.getRectangle() != null
                && isLabelMatching(result)
                && isAboveMinConfidence(result);
    }

    private boolean isLabelMatching (Classifier.Recognition result) {
        // Exact, case-sensitive match against the label.
        return result.getTitle().compareTo(BODY_TRACKING_TARGET_LABEL) == 0;
    }

    private boolean isAboveMinConfidence(Classifier.Recognition result) {
        return result.getConfidence() >= BODY_TRACKING_CONFIDENCE_LEVEL;
    }

    private RectF mapToOriginalFrame(RectF rectangle) {
        RectF mappedRectangle = new RectF();
        detector.getReverseTransformationMatrix().mapRect(mappedRectangle, rectangle);
        return mappedRectangle;
    }

    private boolean isTrackingInterval() {
        return isTrackingInterval;
    }

    /**
     * Forwards results of the object tracker, registered in setListener, to the caller's listener.
     */
    @Override
    public void onTracking(int left, int top, int width, int height, int frameWidth, int frameHeight) {
        mListener.onTracking(left, top, width, height, frameWidth, frameHeight);
    }

    @Override
    public void onDetectionFailed() {
        mListener.onDetectionFailed();
    }

    @Override
    public void release() {
        // Pausing first makes processOrPutInQueue dispose any frame that arrives while the
        // detector and tracker are being released.
        pauseProcessing();
        if (detector != null) {
            detector.release();
        }
        if (objectTrackingProcessor != null) {
            objectTrackingProcessor.release();
        }
        mTracker = null;
    }
}
