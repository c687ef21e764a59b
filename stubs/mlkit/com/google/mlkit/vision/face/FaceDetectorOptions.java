/*
 * Stand-in for ML Kit's FaceDetectorOptions (not served).
 */
package com.google.mlkit.vision.face;

/**
 * Only tracking is kept, unlike ML Kit's fuller builder.
 */
public class FaceDetectorOptions {

    final boolean tracking;

    private FaceDetectorOptions(boolean tracking) {
        this.tracking = tracking;
    }

    public static class Builder {
        private boolean tracking;

        public Builder enableTracking() {
            tracking = true;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(tracking);
        }
    }
}
