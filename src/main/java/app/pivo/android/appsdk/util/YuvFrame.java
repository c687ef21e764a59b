package app.pivo.android.appsdk.util;

import android.media.Image;

import java.nio.ByteBuffer;

import tvi.webrtc.VideoFrame;

/**
 * A camera frame copied to NV21 (the Y plane, then V and U interleaved), the layout the trackers read.
 * The Image it was made from is closed once copied: a frame a tracker accepts is never disposed, and
 * an Image left open holds one of its reader's few buffers.
 */
public class YuvFrame {

    public byte[] nv21Buffer;
    private Image image;

    /**
     * The rotation stays with the frame's metadata; the pixels are copied as the sensor gave them.
     */
    public YuvFrame(Image image, int rotationDegrees) {
        Image.Plane[] planes = image.getPlanes();
        int width = image.getWidth();
        int height = image.getHeight();
        nv21Buffer = new byte[width * height * 3 / 2];
        copyPlane(planes[0].getBuffer(), planes[0].getRowStride(), planes[0].getPixelStride(), width, height, 0, 1);
        int chroma = width * height;
        copyPlane(planes[2].getBuffer(), planes[2].getRowStride(), planes[2].getPixelStride(), width / 2, height / 2, chroma, 2);
        copyPlane(planes[1].getBuffer(), planes[1].getRowStride(), planes[1].getPixelStride(), width / 2, height / 2, chroma + 1, 2);
        image.close();
    }

    /**
     * Copies the frame, so the caller may release it right after.
     */
    public YuvFrame(VideoFrame frame) {
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        int width = i420.getWidth();
        int height = i420.getHeight();
        nv21Buffer = new byte[width * height * 3 / 2];
        copyPlane(i420.getDataY(), i420.getStrideY(), 1, width, height, 0, 1);
        int chroma = width * height;
        copyPlane(i420.getDataV(), i420.getStrideV(), 1, width / 2, height / 2, chroma, 2);
        copyPlane(i420.getDataU(), i420.getStrideU(), 1, width / 2, height / 2, chroma + 1, 2);
        i420.release();
    }

    private void copyPlane(ByteBuffer plane, int rowStride, int pixelStride, int width, int height, int offset, int step) {
        int out = offset;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                nv21Buffer[out] = plane.get(row * rowStride + col * pixelStride);
                out += step;
            }
        }
    }

    public byte[] getNv21Buffer() {
        return nv21Buffer;
    }

    public void dispose() {
        if (image != null) {
            image.close();
            image = null;
        }
        nv21Buffer = null;
    }
}
