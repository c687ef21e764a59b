/*
 * Holds a camera frame's size, the size of the layout showing it, its orientation, and the
 * camera-facing and orientation-lock flags, all filled through Builder and read back by getters.
 * The fields are final and set only in the private constructor, so a built instance never changes.
 * Builder fields start at zero or false, so any value left unset stays that way, and build copies
 * them, so later Builder calls do not alter instances already built.
 */
package app.pivo.android.appsdk.tracking;

/**
 * Size and orientation of a camera frame and of the layout that shows it. Orientation counts
 * quarter turns (0 to 3).
 */
public class FrameMetadata {

    private final int width;
    private final int height;
    private final int layoutWidth;
    private final int layoutHeight;
    private final int orientation;
    private final boolean frontCamera;
    private final boolean orientationLocked;

    private FrameMetadata(Builder builder) {
        width = builder.width;
        height = builder.height;
        layoutWidth = builder.layoutWidth;
        layoutHeight = builder.layoutHeight;
        orientation = builder.orientation;
        frontCamera = builder.frontCamera;
        orientationLocked = builder.orientationLocked;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Orientation 3 gives 270 degrees; nothing bounds the value, so an orientation outside 0 to 3
     * yields degrees outside 0 to 270.
     */
    public int getRotationInDegrees() {
        return orientation * 90;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isOrientationLocked() {
        return orientationLocked;
    }

    public static class Builder {
        private int width;
        private int height;
        private int layoutWidth;
        private int layoutHeight;
        private int orientation;
        private boolean frontCamera;
        private boolean orientationLocked;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setLayoutWidth(int layoutWidth) {
            this.layoutWidth = layoutWidth;
            return this;
        }

        public Builder setLayoutHeight(int layoutHeight) {
            this.layoutHeight = layoutHeight;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Takes true for the front camera; the value is stored as frontCamera and read through
         * isFrontCamera.
         */
        public Builder setCameraFacing(boolean frontCamera) {
            this.frontCamera = frontCamera;
            return this;
        }

        public Builder setOrientationLocked(boolean orientationLocked) {
            this.orientationLocked = orientationLocked;
            return this;
        }

        /**
         * Can be called again for further instances; each takes the Builder's values as they are
         * at that moment.
         */
        public FrameMetadata build() {
            return new FrameMetadata(this);
        }
    }
}
