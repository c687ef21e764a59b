package app.pivo.android.appsdk.tracking.processors;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.util.Log;

import app.pivo.android.appsdk.tracking.FrameMetadata;
import app.pivo.android.appsdk.util.YuvFrame;

import java.nio.ByteBuffer;

/**
 * Feeds NV21 frames to a native tracker one at a time and passes the boxes it reports to the
 * listener.
 */
public class ObjectTrackingProcessor extends ImageProcessor<YuvFrame> {

  private final String TAG = FaceDetectionProcessor.class.getSimpleName();

  private Callback mListener;

  static {
    Log.d("ActionTrackingProcessor", "Tracker native is loaded!");
    // Runs once when the class loads. Every native method below depends on this library.
    System.loadLibrary("obj-tracking-lib");
  }

  public ObjectTrackingProcessor() {
  }

  public ObjectTrackingProcessor(Callback listener) {
    super();
    mListener = listener;
  }

  public void setListener(Callback listener) {
    mListener = listener;
  }

  /**
   * If the processor is active and idle, passes the frame to the native tracker
   * (or drops it when the tracker isn't initialized yet).
   * Otherwise the frame is disposed.
   */
  @Override
  public void processOrPutInQueue(YuvFrame frame, FrameMetadata metadata) {

    if (frame != null && metadata != null) {
      synchronized (lock) {
        // Only one frame is in flight at a time. It is marked busy here, and the busy state is
        // cleared in CallbackTrack (or in updateCameraFrame when no listener is set).
        if (isActive() && !isProcessorBusy()) {
          if (isTrackerInitialized) {
            setThisAsBusy();
            setNextImage(frame, metadata);
          } else {
            // Without a target the tracker can't use frames, so the busy state is cleared and this
            // frame is skipped.
            readyForNextImage();
            Log.e(TAG, "Tracker isn't initialized dumping the frame");
          }
        } else {
          Log.e(TAG, "Tracker is busy dumping the frame");
          // Frames refused here are disposed. Accepted frames are not disposed by this method.
          frame.dispose();
        }
      }
    } else{
      Log.e(TAG, "Arguments are null or we are not ready.");
    }
  }

  public void setTargetToTrack(Rect boundingBox, YuvFrame frame, FrameMetadata metadata) {
    if (boundingBox != null && frame != null && metadata != null) {
      // Holding the lock keeps initialization from interleaving with a frame being handed to the
      // native tracker.
      synchronized (lock) {
        initTracker(frame, boundingBox, metadata);
      }
    } else {
      Log.e(TAG, "Arguments are null.");
    }
  }

  private boolean isTrackerInitialized = false;

  private void initTracker(YuvFrame yuvFrame, Rect boundingBox, FrameMetadata metadata) {
    initCamera(
            yuvFrame.getNv21Buffer()
            , ImageFormat.NV21
            , metadata.getWidth()
            , metadata.getHeight()
            , boundingBox
            , metadata.isFrontCamera()
            , metadata.getOrientation()
            , metadata.isOrientationLocked());
    // Set only after native initialization returns, and cleared by pauseProcessing.
    isTrackerInitialized = true;
  }

  private void setNextImage(YuvFrame frame, FrameMetadata metadata) {
    updateCameraFrame(
            frame.nv21Buffer
            , ImageFormat.NV21
            , metadata
            , metadata.isFrontCamera()
            , metadata.getOrientation()
            , metadata.isOrientationLocked());
  }

  private void initCamera(
          byte[] image
          , int format
          , int width
          , int height
          , Rect boundingBox
          , boolean isFrontCamera
          , int currentRotation
          , boolean isOrientationLocked) {

    // ROI width and height use absolute differences, so they stay positive even if the edges are
    // reversed. The origin is taken from left and top as given.
    initTrackerCameraApi1(
            image // byte[] data
            , format //format
            , width //WIDTH
            , height //HEIGHT
            , Math.abs(boundingBox.left - boundingBox.right)//ROI W
            , Math.abs(boundingBox.top - boundingBox.bottom)//ROI H
            , boundingBox.left //ROI X
            , boundingBox.top //ROI Y
            , isFrontCamera// isFrontCamera
            , currentRotation// Orientation value
            , isOrientationLocked);//isOrientationLocked value
  }

  private void updateCameraFrame(
          byte[] image
          , int format
          , FrameMetadata metadata
          , boolean isFrontCamera
          , int currentRotation
          , boolean isOrientationLocked) {

    // Frames reach the native tracker only while a listener is set; without one no callback
    // comes, so the busy state is cleared here.
    if (mListener != null) {
      updateFrameCameraApi1(
              image // byte[] data
              , format //format
              , metadata.getWidth() //WIDTH
              , metadata.getHeight() //HEIGHT
              , isFrontCamera// isFrontCamera
              , currentRotation// Orientation value
              , isOrientationLocked);//isOrientationLocked value
    } else {
      readyForNextImage();
    }

  }

  private void updateCameraFrame(
          byte[] image
          , int format
          , int width
          , int height
          , boolean isFrontCamera
          , int currentRotation
          , boolean isOrientationLocked) {

    if (mListener != null) {
      updateFrameCameraApi1(
              image // byte[] data
              , format // format
              , width // WIDTH
              , height // HEIGHT
              , isFrontCamera // isFrontCamera
              , currentRotation // Orientation value
              , isOrientationLocked);//isOrientationLocked value
    }

  }

  /**
   * The busy state is cleared before the listener runs, so a new frame can be accepted meanwhile.
   * The tracker reports the box as left, top, width and height, then the frame's width and height.
   */
  public void CallbackTrack(
          int trackBoxLeft
          , int trackBoxTop
          , int trackBoxWidth
          , int trackBoxHeight
          , int frameWidth
          , int frameHeight) {

    readyForNextImage();
    if (mListener != null) {
      mListener.onTracking(
              trackBoxLeft
              , trackBoxTop
              , trackBoxWidth
              , trackBoxHeight
              , frameWidth
              , frameHeight);
    }


  }

  @Override
  public void pauseProcessing() {
    super.pauseProcessing();
    // After resuming, setTargetToTrack must be called again before any frame is tracked.
    resetFlags();
  }

  private void resetFlags() {
    isTrackerInitialized = false;
  }

  @Override
  public void release() {
    pauseProcessing();
  }

  /**
   * All methods default to no-ops, so implementers override only what they use. This class calls
   * only the six-int onTracking.
   */
  public interface Callback {
    default void onTracking(Rect boundingBox, int frameWidth, int frameHeight){

    }

    default void onTracking(
            int trackBoxLeft
            , int trackBoxTop
            , int trackBoxWidth
            , int trackBoxHeight
            , int frameWidth
            , int frameHeight){

    }

    default void onDetectionFailed(){

    }
  }

  private native void initTracker(ByteBuffer mat, int z, int a, int b, int c, int d, int e, int f);

  private native void initTrackerCameraApi1(byte[] image
          , int format
          , int w
          , int h
          , int roi_w
          , int roi_h
          , int x
          , int y
          , boolean isFrontCamera
          , int orientationValue
          , boolean isOrientationLocked);

  private native void updateFrame(ByteBuffer mat, int type, int w, int h);

  private native void updateFrameCameraApi1(byte[] image
          , int format
          , int w
          , int h
          , boolean isFrontCamera
          , int orientationValue
          , boolean isOrientationLocked);

}
