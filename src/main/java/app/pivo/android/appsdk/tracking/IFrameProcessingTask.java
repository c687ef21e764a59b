/*
 * Contract for the frame-tracking entry point. It has one setup call and one mode selector per
 * tracking kind, each taking the listener that receives results. It also takes two frame inputs,
 * camera Image and WebRTC VideoFrame, and has a release call.
 */
package app.pivo.android.appsdk.tracking;

import android.content.Context;
import android.graphics.Rect;
import android.media.Image;

import app.pivo.android.appsdk.tracking.processors.FaceDetectionProcessor;
import app.pivo.android.appsdk.tracking.processors.ObjectTrackingProcessor;
import app.pivo.android.appsdk.util.YuvFrame;

import tvi.webrtc.VideoFrame;

public interface IFrameProcessingTask {
    void setupTracking(Context context);

    void setTrackingTypeToFace(FaceDetectionProcessor.Callback faceListener);

    void setTrackingTypeToBody(ObjectTrackingProcessor.Callback bodyListener);

    void setTrackingTypeToHorse(ObjectTrackingProcessor.Callback objectTrackingListener);

    /**
     * Object tracking needs the target rectangle together with the frame and metadata on which it
     * was drawn.
     */
    void setTrackingTypeToObject(Rect trackingObjectBounds,
                                 YuvFrame currentFrame,
                                 FrameMetadata currentFrameMD,
                                 ObjectTrackingProcessor.Callback objectTrackingListener);

    void setTrackingTypeToNone();

    void setNextFrame(Image frame, FrameMetadata frameMetadata);

    void setNextFrame(VideoFrame frame, FrameMetadata frameMetadata);

    void release();
}
