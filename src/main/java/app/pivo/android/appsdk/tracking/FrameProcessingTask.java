/*
 * Routes camera Image frames or WebRTC VideoFrames to one of four tracking processors chosen by
 * the current mode. Incoming frames are wrapped as YuvFrame and handed to a SequentialFrameQueue,
 * which calls back onFrameReadyToProcess, where the mode picks the processor. setupTracking must
 * run before the face, body, horse or object mode setters, because they dereference the processors
 * it creates. Each mode setter pauses every processor before resuming only the chosen one. release
 * stops the queue and all processors.
 */
package app.pivo.android.appsdk.tracking;

import android.content.Context;
import android.graphics.Rect;
import android.media.Image;

import app.pivo.android.appsdk.tracking.processors.BodyTrackingProcessor;
import app.pivo.android.appsdk.tracking.processors.FaceDetectionProcessor;
import app.pivo.android.appsdk.tracking.processors.HorseDetectionProcessor;
import app.pivo.android.appsdk.tracking.processors.ImageProcessor;
import app.pivo.android.appsdk.tracking.processors.ObjectTrackingProcessor;
import app.pivo.android.appsdk.util.YuvFrame;

import tvi.webrtc.VideoFrame;

public class FrameProcessingTask implements IFrameProcessingTask, SequentialFrameQueue.Callback<YuvFrame> {
    private final String TAG = getClass().getSimpleName();

    /**
     * Shared instance created on the first getInstance call and returned unchanged afterwards.
     */
    private static FrameProcessingTask instance;

    /**
     * Volatile because the synchronized mode setters write it while setNextFrame and
     * onFrameReadyToProcess read it without the lock.
     */
    private volatile Tracking currentTrackingType = Tracking.NONE;

    /**
     * Final and created with the object, so initializeFrameQueue and release stop and restart this
     * same queue rather than replacing it.
     */
    private final SequentialFrameQueue<YuvFrame> sequentialFrameQueue = new SequentialFrameQueue<>();
    private ObjectTrackingProcessor objectTrackingProcessor;
    private BodyTrackingProcessor bodyTrackingProcessor;
    private FaceDetectionProcessor faceDetectionProcessor;
    private HorseDetectionProcessor horseDetectionProcessor;

    public static FrameProcessingTask getInstance() {
        if (instance == null) {
            instance = new FrameProcessingTask();
        }
        return instance;
    }

    /**
     * Terminates first so a repeated setup starts from a stopped queue, then registers this object
     * as the receiver of queued frames before initializing it again.
     */
    private void initializeFrameQueue() {
        sequentialFrameQueue.terminate();
        sequentialFrameQueue.setListener(this);
        sequentialFrameQueue.initialize("frame processing");
    }

    /**
     * Body and horse processors need the Context for their initialize call. Face and object
     * processors are only constructed.
     */
    @Override
    public void setupTracking(Context context) {
        initializeFrameQueue();
        // A repeated setup replaces the processors, so the previous ones are released first.
        releaseTrackingProcessors();
        initFaceTrackingProcessor();
        initActionProcessor();
        initBodyProcessor(context);
        initHorseProcessor(context);
    }

    /**
     * Pause everything, switch the mode, attach the listener for results, then resume only the
     * face processor.
     */
    @Override
    public synchronized void setTrackingTypeToFace(FaceDetectionProcessor.Callback faceListener) {
        pauseAllProcessors();
        setTrackingType(Tracking.FACE);
        setFaceTrackingListener(faceListener);
        faceDetectionProcessor.resumeProcessing();
    }


    @Override
    public synchronized void setTrackingTypeToBody(ObjectTrackingProcessor.Callback bodyListener) {
        pauseAllProcessors();
        setBodyTrackingListener(bodyListener);
        setTrackingType(Tracking.BODY);
        bodyTrackingProcessor.resumeProcessing();
    }


    @Override
    public synchronized void setTrackingTypeToHorse(ObjectTrackingProcessor.Callback objectTrackingListener) {
        pauseAllProcessors();
        setTrackingType(Tracking.HORSE);
        setHorseTrackingListener(objectTrackingListener);
        horseDetectionProcessor.resumeProcessing();
    }

    /**
     * Besides the listener, object tracking needs the target bounds and the frame and metadata
     * they were chosen on. These are handed to the processor before it resumes.
     */
    @Override
    public synchronized void setTrackingTypeToObject(Rect trackingObjectBounds,
                                                     YuvFrame currentFrame,
                                                     FrameMetadata currentFrameMD,
                                                     ObjectTrackingProcessor.Callback objectTrackingListener) {
        pauseAllProcessors();
        setTrackingType(Tracking.OBJECT);
        setObjectTrackingTarget(trackingObjectBounds, currentFrame, currentFrameMD);
        setObjectTrackingListener(objectTrackingListener);
        objectTrackingProcessor.resumeProcessing();
    }

    /**
     * Only pauses, and processors are kept. From now on setNextFrame drops incoming frames at the
     * door.
     */
    @Override
    public synchronized void setTrackingTypeToNone() {
        pauseAllProcessors();
        setTrackingType(Tracking.NONE);
    }

    /**
     * In NONE mode the Image is closed at once so its buffer goes back to the producer. Otherwise
     * it is wrapped with the rotation from the metadata and queued.
     */
    @Override
    public void setNextFrame(Image frame, FrameMetadata frameMetadata) {
        if (currentTrackingType == Tracking.NONE || sequentialFrameQueue == null) {
            frame.close();
            return;
        }

        YuvFrame yuvFrame = new YuvFrame(frame, frameMetadata.getRotationInDegrees());
        sequentialFrameQueue.setOrOverrideNextFrame(yuvFrame, frameMetadata);
    }

    /**
     * Unlike the Image overload, nothing is closed when dropping. The YuvFrame is built from the
     * VideoFrame alone, without the metadata's rotation.
     */
    @Override
    public void setNextFrame(VideoFrame frame, FrameMetadata frameMetadata) {
        if (currentTrackingType == Tracking.NONE || sequentialFrameQueue == null) {
            return;
        }

        YuvFrame yuvFrame = new YuvFrame(frame);
        sequentialFrameQueue.setOrOverrideNextFrame(yuvFrame, frameMetadata);
    }

    /**
     * The mode is read again here because it may have changed since the frame was queued. In NONE
     * the frame is disposed since no processor receives it.
     */
    @Override
    public void onFrameReadyToProcess(YuvFrame data, FrameMetadata frameMD) {
        switch (currentTrackingType) {
            case NONE:
                data.dispose();
                break;
            case FACE:
                faceDetectionProcessor.processOrPutInQueue(data, frameMD);
                break;
            case BODY:
                bodyTrackingProcessor.processOrPutInQueue(data, frameMD);
                break;
            case HORSE:
                horseDetectionProcessor.processOrPutInQueue(data, frameMD);
                break;
            case OBJECT:
                objectTrackingProcessor.processOrPutInQueue(data, frameMD);
                break;
        }
    }


    private void setTrackingType(Tracking newTrackingType) {
        currentTrackingType = newTrackingType;
    }

    /**
     * The null checks let setTrackingTypeToNone run before setupTracking has created any
     * processor. The other setters would still fail on the resume call.
     */
    private void pauseAllProcessors() {
        pauseIfNotNull(objectTrackingProcessor);
        pauseIfNotNull(bodyTrackingProcessor);
        pauseIfNotNull(faceDetectionProcessor);
        pauseIfNotNull(horseDetectionProcessor);
    }

    /**
     * Stops the queue first, then releases the processors. The fields keep pointing at the
     * released processors until the next setupTracking replaces them.
     */
    @Override
    public void release() {
        terminateFrameQueue();
        releaseTrackingProcessors();
    }

    private void terminateFrameQueue() {
        sequentialFrameQueue.terminate();
    }

    private void releaseTrackingProcessors() {
        releaseIfNotNull(objectTrackingProcessor);
        releaseIfNotNull(bodyTrackingProcessor);
        releaseIfNotNull(faceDetectionProcessor);
        releaseIfNotNull(horseDetectionProcessor);
    }

    private void initFaceTrackingProcessor() {
        faceDetectionProcessor = new FaceDetectionProcessor();
    }


    private void setFaceTrackingListener(FaceDetectionProcessor.Callback faceListener) {
        faceDetectionProcessor.setListener(faceListener);
    }

    /**
     * Creates the processor used for OBJECT mode.
     */
    private void initActionProcessor() {
        objectTrackingProcessor = new ObjectTrackingProcessor();
    }

    private void setObjectTrackingListener(ObjectTrackingProcessor.Callback objectTrackingListener) {
        objectTrackingProcessor.setListener(objectTrackingListener);
    }

    private void setObjectTrackingTarget(Rect trackingObjectBounds,
                                         YuvFrame currentFrame,
                                         FrameMetadata currentFrameMD) {
        objectTrackingProcessor.setTargetToTrack(trackingObjectBounds, currentFrame, currentFrameMD);
    }

    private void initBodyProcessor(Context context) {
        bodyTrackingProcessor = new BodyTrackingProcessor();
        bodyTrackingProcessor.initialize(context);
    }


    private void setBodyTrackingListener(ObjectTrackingProcessor.Callback bodyTrackingListener) {
        bodyTrackingProcessor.setListener(bodyTrackingListener);
    }

    private void initHorseProcessor(Context context) {
        horseDetectionProcessor = new HorseDetectionProcessor();
        horseDetectionProcessor.initialize(context);
    }

    private void setHorseTrackingListener(ObjectTrackingProcessor.Callback objectTrackingListener) {
        horseDetectionProcessor.setListener(objectTrackingListener);
    }

    /**
     * Processors may be null before the first setupTracking.
     */
    private void pauseIfNotNull(ImageProcessor processor) {
        if (processor != null) {
            processor.pauseProcessing();
        }
    }

    private void releaseIfNotNull(ImageProcessor processor) {
        if (processor != null) {
            processor.release();
        }
    }

}
