package app.pivo.android.appsdk.util;

import android.graphics.Matrix;

import app.pivo.android.appsdk.tracking.FrameMetadata;

/**
 * Matrices between frame and target coordinates.
 */
public class ImageUtils {

    /**
     * Rotates a srcWidth x srcHeight frame by a multiple of 90 degrees about its centre and scales it
     * to dstWidth x dstHeight (uniformly, centred, when maintainAspectRatio is set).
     */
    public static Matrix getTransformationMatrix(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                                 int rotationDegrees, boolean maintainAspectRatio) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-srcWidth / 2f, -srcHeight / 2f);
        matrix.postRotate(rotationDegrees);
        boolean swapped = (Math.abs(rotationDegrees) + 90) % 180 == 0;
        int width = swapped ? srcHeight : srcWidth;
        int height = swapped ? srcWidth : srcHeight;
        float scaleX = dstWidth / (float) width;
        float scaleY = dstHeight / (float) height;
        if (maintainAspectRatio) {
            scaleX = scaleY = Math.max(scaleX, scaleY);
        }
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(dstWidth / 2f, dstHeight / 2f);
        return matrix;
    }

    public static Matrix getTransformationMatrixFor(FrameMetadata metadata, int dstWidth, int dstHeight) {
        return getTransformationMatrix(metadata.getWidth(), metadata.getHeight(), dstWidth, dstHeight,
                metadata.getRotationInDegrees(), false);
    }
}
