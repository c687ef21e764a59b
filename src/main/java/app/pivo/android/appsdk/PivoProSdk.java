/*
 * Wraps the basic device SDK and adds camera-based tracking to it. Device commands such as
 * scanning, connecting and turning go straight to the PivoSdk singleton, while tracking setup goes
 * to the shared frame processor. The caller picks a tracking mode with one of the setup methods,
 * then feeds frames through updateTrackingFrame, which also stores the frame metadata that the
 * callbacks read later. Detection results come back through the internal face and object
 * callbacks. These forward the results to the caller's listener, then configure
 * PivoSpeedController with the current sensitivity, position, zoom and orientation and pass it a
 * target point. init must run before getInstance returns anything but null, and
 * updateTrackingFrame must run before a callback fires, since the callbacks read frameMetadata.
 */
package app.pivo.android.appsdk;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.Image;
import android.os.Handler;
import android.util.Log;

import app.pivo.android.appsdk.tracking.FrameMetadata;
import app.pivo.android.appsdk.tracking.FrameProcessingTask;
import app.pivo.android.appsdk.tracking.IFrameProcessingTask;
import app.pivo.android.appsdk.tracking.Tracking;
import app.pivo.android.appsdk.tracking.processors.FaceDetectionProcessor;
import app.pivo.android.appsdk.tracking.processors.ObjectTrackingProcessor;
import app.pivo.android.appsdk.util.IPivoSdk;
import app.pivo.android.appsdk.util.YuvFrame;
import app.pivo.android.basicsdk.PivoSdk;
import app.pivo.android.basicsdk.util.PivoDevice;
import app.pivo.android.basicsdk.util.PivoType;
import app.pivo.android.basicsdk.util.Version;

import com.google.mlkit.vision.face.Face;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tvi.webrtc.VideoFrame;

public class PivoProSdk implements IPivoSdk {

    private final String TAG = getClass().getSimpleName();
    /**
     * Set by init and package-private; it stays null until init runs.
     */
    static PivoProSdk instance;
    /**
     * When true, the face path mirrors the target's x coordinate, swaps the preview dimensions and
     * forces orientation 1, and getTrackingFace drops faces near the bottom of the frame;
     * releaseTrackers resets it to false.
     */
    private Boolean screenRecording = false;
    /**
     * Each setup method sets this before registering its internal callback; the object callback
     * passes it to the speed controller as the tracking type.
     */
    private Tracking tracking = Tracking.NONE;
    private SensitivityMode sensitivityMode = SensitivityMode.NORMAL;
    private PositionType positionType = PositionType.MIDDLE;
    private IFrameProcessingTask frameProcessor;
    /**
     * Latest metadata given to updateTrackingFrame, read by both callbacks and by getTrackingFace
     * for frame size, orientation, lock state and camera facing.
     */
    private FrameMetadata frameMetadata;
    /**
     * Stored only; each later tracking call passes it to PivoSpeedController as the zoom factor.
     */
    private double zoomLevel = 1;
    private boolean predictiveFollowEnabled = false;
    /**
     * Internal face callback that setupFaceTracking registers with the frame processor; it wraps
     * the caller's listener held in outFaceListener.
     */
    private FaceDetectionProcessor.Callback mFaceListener=
            new FaceDetectionProcessor.Callback() {
                @Override
                public void onSuccess(List<Face> faces) {
                    // trackingFace keeps the chosen face across frames, so getTrackingFace can
                    // keep following the same tracking id.
                    trackingFace = getTrackingFace(faces);

                    Log.e(TAG,"onSuccess ");
                    // The caller gets the full face list and the chosen face, which is null when
                    // no face passes the filters.
                    outFaceListener.onSuccess(faces, frameMetadata, trackingFace);

                    if (trackingFace != null){
                        Log.e(TAG,"onSuccess "+trackingFace.getBoundingBox() + " screenH = "+ frameMetadata.getHeight());

                        // Mirroring example: with screen recording on and a frame 720 wide, a face
                        // centred at x=200 becomes x=520, and y is unchanged.
                        PointF center = screenRecording ?
                                new PointF(frameMetadata.getWidth() - trackingFace.getBoundingBox().centerX(), trackingFace.getBoundingBox().centerY()) :
                                new PointF(trackingFace.getBoundingBox().centerX(), trackingFace.getBoundingBox().centerY());

                        // For a 1280x720 frame, setPreviewSize receives (1280, 720) with screen
                        // recording and (720, 1280) without it.
                        int width = screenRecording ? frameMetadata.getHeight() : frameMetadata.getWidth();
                        int height = screenRecording ? frameMetadata.getWidth() : frameMetadata.getHeight();
                        PivoSpeedController.getInstance()
                                .setCameraFacing(frameMetadata.isFrontCamera())
                                .setSensitivityMode(sensitivityMode)
                                .setOrientation(screenRecording ? 1 : frameMetadata.getOrientation())
                                .setOrientationLocked(frameMetadata.isOrientationLocked())
                                .setTrackingType(Tracking.FACE)
                                .setPositionType(positionType)
                                .setPreviewSize(height, width)
                                .setZoomFactor(zoomLevel)
                                .track(center);
                        // Remembered so that the next frame with no usable face can run a
                        // predictive move from this face's position.
                        lastFaceDetected = trackingFace;
                    }
                    else {
                        // With no usable face, predictive follow sends one trackPredictive call
                        // from the last known face; without predictive follow, rotation stops at
                        // once.
                        if(predictiveFollowEnabled){
                            if (lastFaceDetected != null){
                                PivoSpeedController.getInstance()
                                        .setCameraFacing(frameMetadata.isFrontCamera())
                                        .setSensitivityMode(sensitivityMode)
                                        .setOrientation(screenRecording ? 1 : frameMetadata.getOrientation())
                                        .setOrientationLocked(frameMetadata.isOrientationLocked())
                                        .setTrackingType(Tracking.FACE)
                                        .setPositionType(positionType)
                                        .setPreviewSize(screenRecording ? frameMetadata.getWidth() : frameMetadata.getHeight(),
                                                screenRecording ? frameMetadata.getHeight() : frameMetadata.getWidth())
                                        .setZoomFactor(zoomLevel)
                                        .trackPredictive(new PointF(screenRecording ? frameMetadata.getWidth() - lastFaceDetected.getBoundingBox().centerX()
                                                        : lastFaceDetected.getBoundingBox().centerX(), lastFaceDetected.getBoundingBox().centerY()),
                                                predictiveFollowEnabled);
                            }
                            // Cleared, so only the first empty frame after a detection triggers a
                            // predictive call and later empty frames send nothing until a face
                            // returns.
                            lastFaceDetected = null;
                        }
                        else {
                            PivoSpeedController.getInstance().stopRotation();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    outFaceListener.onFailure(e);
                }
            };

    private ObjectTrackingProcessor.Callback outListener;
    private FaceDetectionProcessor.Callback outFaceListener;
    private Face trackingFace=null;
    private Face lastFaceDetected;
    /**
     * Holds the tracking id of the last face in the filtered list; getTrackingFace falls back to
     * it when the previously chosen face is gone.
     */
    private int faceTrackingId=0;
    /**
     * Last box reported by the object callback, used as the starting point of a predictive move
     * after a failed detection.
     */
    Rect lastRect;
    /**
     * Consecutive failures that updateTrackingState allows before it sets the follow state to
     * idle.
     */
    private static final int MAX_DETECTION_FAILURE = 10;



    @Override
    public void setupFaceTracking(FaceDetectionProcessor.Callback callback) {
        if (callback == null) {
            Log.e(TAG, "startFaceTracking() -> Some of the arguments you're sending is null.");
            return;
        }
        tracking=Tracking.FACE;
        this.outFaceListener = callback;
        frameProcessor.setTrackingTypeToFace(mFaceListener);
    }

    /**
     * Returns null until init has been called.
     */
    public static PivoProSdk getInstance() {
        return instance;
    }

    /**
     * Each call replaces the singleton with a new instance, which initialises PivoSdk again and
     * rebinds the speed controller.
     */
    public static void init(Context context) {
        instance = new PivoProSdk(context);
    }

    /**
     * Order matters: PivoSdk.init runs first, so the PivoSdk instance exists when it is handed to
     * the speed controller.
     */
    PivoProSdk(Context context) {
        PivoSdk.init(context);
        frameProcessor = FrameProcessingTask.getInstance();
        PivoSpeedController.getInstance().setController(PivoSdk.getInstance());
    }

    /**
     * The device methods from here on forward straight to the PivoSdk singleton and add no checks
     * of their own.
     */
    @Override
    public void scan() {
        PivoSdk.getInstance().scan();
    }

    @Override
    public void connectTo(PivoDevice device) {
        PivoSdk.getInstance().connectTo(device);
    }

    @Override
    public void stopScan() {
        PivoSdk.getInstance().stopScan();
    }

    @Override
    public void setSpeedBySecondsPerRound(int seconds) {
        PivoSdk.getInstance().setSpeed(seconds);
    }

    @Override
    public int[] getSupportedSpeedsInSecondsPerRound() {
        return PivoSdk.getInstance().getSupportedSpeeds();
    }

    @Override
    public void disconnect() {
        PivoSdk.getInstance().disconnect();
    }

    @Override
    public void turnLeft(int degrees) {
        PivoSdk.getInstance().turnLeft(degrees);
    }

    @Override
    public void turnLeft(int degrees, int speed) {
        PivoSdk.getInstance().turnLeft(degrees, speed);
    }

    @Override
    public void turnRight(int degrees) {
        PivoSdk.getInstance().turnRight(degrees);
    }

    @Override
    public void turnRight(int degrees, int speed) {
        PivoSdk.getInstance().turnRight(degrees, speed);
    }

    @Override
    public void turnRightContinuously() {
        PivoSdk.getInstance().turnRightContinuously();
    }

    @Override
    public void turnRightContinuously(int speed) {
        PivoSdk.getInstance().turnRightContinuously(speed);
    }

    @Override
    public void turnLeftContinuously() {
        PivoSdk.getInstance().turnLeftContinuously();
    }

    @Override
    public void turnLeftContinuously(int speed) {
        PivoSdk.getInstance().turnLeftContinuously(speed);
    }

    @Override
    public void requestBatteryLevel() {
        PivoSdk.getInstance().requestBatteryLevel();
    }

    @Override
    public void stop() {
        PivoSdk.getInstance().turnHold();
    }

    @Override
    public void changeName(String newName) {
        PivoSdk.getInstance().changeName(newName);
    }

    @Override
    public boolean isPivoConnected() {
        return  PivoSdk.getInstance().isPivoConnected();
    }

    @Override
    public String getPivoVersion() {
        return PivoSdk.getInstance().getPivoVersion();
    }

    @Override
    public PivoType getPivoType() {
        if (PivoProSdk.getInstance().isPivoConnected()) {
            return PivoSdk.getInstance().getVersion().getPivoType();
        }
        return null;
    }

    @Override
    public Version getVersion() {
        return PivoSdk.getInstance().getVersion();
    }

    @Override
    public String getMacAddress() {
        return PivoSdk.getInstance().getDeviceInfo().getMacAddress();
    }

    @Override
    public String[] getSupportedTrackingModes() {
        return new String[]{"Action", "Person", "Horse"};
    }

    @Override
    public void setupTracking(Context context) {
        frameProcessor.setupTracking(context);
    }

    @Override
    public Tracking getCurrentTrackingType() {
        return tracking;
    }

    @Override
    public void setupObjectTracking(Rect boundingBox, YuvFrame frame, FrameMetadata frameMetadata, ObjectTrackingProcessor.Callback callback) {
        if (boundingBox == null || callback == null) {
            Log.e(TAG, "startActionTracking() ->  Some of the arguments you're sending is null.");
            return;
        }
        tracking=Tracking.OBJECT;
        this.outListener = callback;
        frameProcessor.setTrackingTypeToObject(boundingBox, frame, frameMetadata, mListener);
    }

    @Override
    public void setupBodyTracking(ObjectTrackingProcessor.Callback callback) {
        if(callback == null){
            Log.e(TAG,"starPersonTracking() -> Some of the arguments you're sending is null.");
            return;
        }
        tracking=Tracking.BODY;
        this.outListener = callback;
        frameProcessor.setTrackingTypeToBody(mListener);
    }

    @Override
    public void setupHorseTracking(ObjectTrackingProcessor.Callback callback) {
        if(callback == null){
            Log.e(TAG,"startHorseTracking() -> Some of the arguments you're sending is null.");
            return;
        }
        tracking=Tracking.HORSE;
        this.outListener = callback;
        frameProcessor.setTrackingTypeToHorse(mListener);
    }

    @Override
    public void setTrackingToNone() {
        tracking=Tracking.NONE;
        outListener=null;
        frameProcessor.setTrackingTypeToNone();
    }

    @Override
    public void releaseTrackers() {
        Log.e(TAG,"Stopping tracking");
        frameProcessor.release();
        screenRecording = false;
        new Handler().postDelayed(this::stop, 500);
    }

    @Override
    public void setScreenRecording(Boolean screenRecording) {
        this.screenRecording=screenRecording;
    }

    @Override
    public void updateTrackingFrame(Image image, FrameMetadata frameMetadata) {
        if(image == null){
            Log.e(TAG,"updateTrackingFrame()-> Image object is null");
            return;
        }
        this.frameMetadata = frameMetadata;
        frameProcessor.setNextFrame(image, frameMetadata);
    }

    @Override
    public void updateTrackingFrame(VideoFrame frame, FrameMetadata frameMetadata) {
        if (frame == null) {
            Log.e(TAG, "updateTrackingFrame()-> Image object is null");
            return;
        }
        this.frameMetadata = frameMetadata;
        frameProcessor.setNextFrame(frame, frameMetadata);
    }

    @Override
    public void updateSensitivity(PivoSensitivity newSensitivity) {
        switch (newSensitivity) {
            case NONE: sensitivityMode = SensitivityMode.NONE; break;
            case SLOW: sensitivityMode = SensitivityMode.SLOW; break;
            case FAST: sensitivityMode = SensitivityMode.FAST; break;
            case FRENZY: sensitivityMode = SensitivityMode.FRENZY; break;
            default:sensitivityMode= SensitivityMode.NORMAL;
        }
    }

    @Override
    public void updateZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public void enablePredictiveFollow(boolean enable) {
        this.predictiveFollowEnabled = enable;
    }

    @Override
    public void updatePosition(PositionType position) {
        this.positionType = position;
    }

    /**
     * Internal object callback shared by object, body and horse tracking. It forwards to
     * outListener when one is set, records lastRect, then drives the speed controller.
     */
    private final ObjectTrackingProcessor.Callback mListener =
            new ObjectTrackingProcessor.Callback() {
                @Override
                public void onTracking(int left, int top, int width, int height, int frameWidth, int frameHeight) {
                    if(outListener != null) outListener.onTracking(left, top, width, height, frameWidth, frameHeight);
                    lastRect = new Rect(left, top, left + width, top + height);
                    PivoSpeedController.getInstance()
                            .setCameraFacing(frameMetadata.isFrontCamera())
                            .setSensitivityMode(sensitivityMode)
                            .setOrientation(frameMetadata.getOrientation())
                            .setOrientationLocked(frameMetadata.isOrientationLocked())
                            .setPositionType(positionType)
                            .setPreviewSize(frameHeight, frameWidth)
                            .setTrackingType(tracking)
                            .setZoomFactor(zoomLevel)
                            .track(new PointF(left + width / 2f, top + height / 2f));
                }

                @Override
                public void onTracking(Rect rect, int frameWidth, int frameHeight) {
                    // Copying keeps lastRect and the rect given to the caller separate from any
                    // later change to the processor's rect.
                    Rect rectCopy = new Rect(rect);
                    lastRect = rectCopy;
                    if (outListener != null) outListener.onTracking(rectCopy, frameWidth, frameHeight);

                    // When orientation is locked, the metadata width and height are swapped.
                    int width = frameMetadata.isOrientationLocked() ? frameMetadata.getHeight() : frameMetadata.getWidth();
                    int height = frameMetadata.isOrientationLocked() ? frameMetadata.getWidth() : frameMetadata.getHeight();
                    float centerX =  rectCopy.left + rectCopy.width() / 2f;
                    float centerY =  rectCopy.top + rectCopy.height() / 2f;
                    int orientation = frameMetadata.getOrientation();
                    // An unlocked orientation moves one step forward modulo 4, so 1 becomes 2 and
                    // 3 becomes 0.
                    if(!frameMetadata.isOrientationLocked()) {
                         orientation++;
                         orientation = orientation % 4;
                    }
                    // In locked orientation 2, y is flipped against the metadata width; with width
                    // 720, centerY 200 becomes 520.
                    if (frameMetadata.isOrientationLocked() && frameMetadata.getOrientation() == 2)
                        centerY = frameMetadata.getWidth() - centerY;
                    
                    if(rect != null) {
                        PivoSpeedController.getInstance()
                                .setCameraFacing(frameMetadata.isFrontCamera())
                                .setSensitivityMode(sensitivityMode)
                                .setOrientation(orientation)
                                .setOrientationLocked(frameMetadata.isOrientationLocked())
                                .setTrackingType(tracking)
                                .setPositionType(positionType)
                                .setPreviewSize(width, height)
                                .setZoomFactor(zoomLevel)
                                .track(new PointF(centerX, centerY));
                    }
                }

                @Override
                public void onDetectionFailed() {
                    if(outListener != null) outListener.onDetectionFailed();
                    updateTrackingState();

                    if (predictiveFollowEnabled) {
                        if (lastRect != null) {
                            PivoSpeedController.getInstance()
                                    .setCameraFacing(frameMetadata.isFrontCamera())
                                    .setSensitivityMode(sensitivityMode)
                                    .setOrientation(frameMetadata.getOrientation())
                                    .setOrientationLocked(frameMetadata.isOrientationLocked())
                                    .setTrackingType(Tracking.BODY)
                                    .setPositionType(positionType)
                                    .setPreviewSize(frameMetadata.getHeight(), frameMetadata.getWidth())
                                    .setZoomFactor(zoomLevel)
                                    .trackPredictive(new PointF(lastRect.centerX(), lastRect.centerY()),
                                            predictiveFollowEnabled);
                        }
                        lastRect = null;
                    }
                }
            };

    /**
     * Drops faces whose larger side is under 3% of the frame's larger side; in a 1280x720 frame a
     * face must reach 38.4 px. With screen recording, faces whose top is at or below 84% of the
     * height (604.8 for 720) are also dropped. Among the rest, it keeps the face with the previous
     * tracking id. If that face is gone, it falls back to the id of the last surviving face, and
     * with no previous face it takes the first survivor. It returns null when nothing survives.
     */
    private Face getTrackingFace(List<Face> faceList) {
        List<Face> results = new ArrayList<>();
        if(faceList != null) {
            for (Face face : faceList) {
                Rect box = face.getBoundingBox();
                float ratio = Math.max(box.height(), box.width()) /
                        (float) Math.max(frameMetadata.getWidth(), frameMetadata.getHeight());
                if (ratio < 3 /100f) continue;
                if (screenRecording && box.top >= frameMetadata.getHeight() * 84 / 100.0) continue;
                results.add(face);
            }
        }
        if (results.size() > 0) {
            // Insertion-ordered map keyed by tracking id; a later face with the same id replaces
            // an earlier one.
            LinkedHashMap<Integer, Face> facesById = new LinkedHashMap<>();
            for (Face f : results) {
                faceTrackingId = f.getTrackingId();
                facesById.put(f.getTrackingId(), f);
            }

            if(trackingFace != null){
                trackingFace = facesById.get(trackingFace.getTrackingId());
                if (trackingFace == null)
                    trackingFace = facesById.get(faceTrackingId);
            }else{
                trackingFace = results.get(0);
            }
            return trackingFace;
        }
        return null;
    }

    /**
     * Package-private counter owned by updateTrackingState.
     */
    int failureCount = 0;
    /**
     * Counts failures only while the controller is TRACKING or PREDICTING, and any other state
     * resets the count. Once the count passes 10, that is on the 11th failure, the state is set to
     * IDLE, and the next call then resets the count.
     */
    private void updateTrackingState() {
        IFollow.FollowingState state = PivoSpeedController.getInstance().getFollowingState();
        if (state == IFollow.FollowingState.TRACKING || state == IFollow.FollowingState.PREDICTING) {
            failureCount++;
            if (failureCount > MAX_DETECTION_FAILURE){
                PivoSpeedController.getInstance().setFollowState(IFollow.FollowingState.IDLE);
            }
        }else {
            failureCount = 0;
        }
    }


}
