/*
 * Stand-in for ML Kit's face detector, which is not served and needs model data that no served
 * package has. This plain stand-in finds one face: the box around the frame's bright pixels (luma of
 * 230 and more), given in the upright image's coordinates; with tracking on it keeps the id 1.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    private static final int BRIGHT = 230;
    private final FaceDetectorOptions options;
    private boolean closed;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("The detector is closed."));
        }
        List<Face> faces = new ArrayList<>();
        int w = image.getWidth();
        int h = image.getHeight();
        int left = w, top = h, right = -1, bottom = -1;
        byte[] luma = image.getBytes();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((luma[y * w + x] & 0xff) >= BRIGHT) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        if (right >= 0) {
            faces.add(new Face(upright(new Rect(left, top, right, bottom), w, h, image.getRotationDegrees()),
                    options.tracking ? 1 : null));
        }
        return Tasks.forResult(faces);
    }

    private static Rect upright(Rect r, int w, int h, int rotation) {
        switch (rotation) {
            case 90:
                return new Rect(h - r.bottom, r.left, h - r.top, r.right);
            case 180:
                return new Rect(w - r.right, h - r.bottom, w - r.left, h - r.top);
            case 270:
                return new Rect(r.top, w - r.right, r.bottom, w - r.left);
            default:
                return r;
        }
    }

    public void close() {
        closed = true;
    }
}
