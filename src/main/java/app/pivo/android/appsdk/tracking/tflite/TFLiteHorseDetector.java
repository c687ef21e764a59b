/*
 * Runs the 300x300 horse detection model, with its own model and label files, on camera frames
 * queued through the inherited SequentialFrameQueue. Each frame the queue delivers is turned into
 * an RGB bitmap with RenderScript, rotated and scaled to the model size, and classified, and the
 * listener always receives a result list, empty when detection could not run. On a classifier
 * failure it falls back to a float CPU classifier. The per-frame matrix is kept so its inverse can
 * map results back to frame coordinates.
 */
package app.pivo.android.appsdk.tracking.tflite;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import app.pivo.android.appsdk.imageformat.RenderScriptHelper;
import app.pivo.android.appsdk.tracking.FrameMetadata;
import app.pivo.android.appsdk.util.ImageUtils;
import app.pivo.android.appsdk.util.YuvFrame;

import java.util.ArrayList;
import java.util.List;

public class TFLiteHorseDetector extends TFLiteDetector<YuvFrame> {

    public TFLiteHorseDetector() {
        super(
              "detect_beta_.tflite" //MODEL FILE
            , "file:///android_asset/labelmap_beta.txt" //LABEL FILE
            , 300 //IMAGE SIZE
        );
    }

    private int counter = 0;

    @Override
    public void setOrOverrideNextFrame(YuvFrame yuvFrame, FrameMetadata metadata){
        // Frames are dropped before initialize() and after release(), while the queue is null.
        if(sequentialFrameQueue != null) {
            sequentialFrameQueue.setOrOverrideNextFrame(yuvFrame, metadata);
        }
    }

    @Override
    public void onFrameReadyToProcess(YuvFrame yuvFrame, FrameMetadata metadata) {
        List<Classifier.Recognition> results = new ArrayList<>();
        if(classifier != null) {
            Bitmap cropCopyBitmap = null;
            // Any exception while converting or classifying makes a float (non-quantized) CPU
            // classifier replace the current one. The failed classifier is closed only after the
            // new one loads; if loading throws, the old one stays.
            try {
                cropCopyBitmap = getFormattedBitmapFrom(yuvFrame, metadata);
                results = classifier.recognizeImage(cropCopyBitmap);
            }catch (Exception invokeCriticalError){
                try{
                    invokeCriticalError.printStackTrace();

                    Classifier failed = classifier;
                    classifier = initClassifierWithFloatCPUDelegate();
                    failed.close();
                    Log.e(TAG, "Reinitialized the horse classifier");
                } catch (Exception recreationCriticalError) {
                    recreationCriticalError.printStackTrace();
                    Log.e(TAG, "Horse classifier failed.");
                }
            } finally {
                // Runs after success or failure alike, so the listener hears about every dequeued
                // frame, getting an empty list when classification failed.
                notifyListenerIfExists(metadata, results);
            }
        } else {
            notifyListenerIfExists(metadata, results);
        }
    }

    private void notifyListenerIfExists(FrameMetadata metadata, List<Classifier.Recognition> results){
        if (mListener != null) {
            mListener.onDetectionResult(results, metadata);
        }
    }

    private Bitmap getFormattedBitmapFrom(YuvFrame yuvFrame, FrameMetadata metadata) {
        return resizeAndRotate(
                originalSizeBitmapFrom(yuvFrame, metadata)
                , getRotationAndResizingMatrix(metadata)
        );
    }

    private Bitmap originalSizeBitmapFrom(YuvFrame yuvFrame, FrameMetadata metadata) {
        return RenderScriptHelper.convertYuvToRgbIntrinsic(getRenderScript(),
                yuvFrame.getNv21Buffer(),
                metadata.getWidth(),
                metadata.getHeight());
    }

    private Bitmap resizeAndRotate(Bitmap source, Matrix matrix) {
        return Bitmap.createBitmap(
                source,
                0,
                0,
                source.getWidth(),
                source.getHeight(),
                matrix,
                true);
    }


    Matrix rotationAndResizingMatrix;
    /**
     * Built from each frame's metadata and the square model size, then kept so the last one can be
     * inverted later.
     */
    private Matrix getRotationAndResizingMatrix( FrameMetadata metadata){
        rotationAndResizingMatrix = ImageUtils.getTransformationMatrixFor(metadata, getRequiredWidth(), getRequiredHeight());
        return rotationAndResizingMatrix;
    }

    /**
     * The stored matrix is null until a frame has been processed, so this must come after the
     * first frame. A matrix that can't be inverted leaves the returned one as identity.
     */
    public Matrix getReverseTransformationMatrix(){
        Matrix reverseRotationAndResizingMatrix =new Matrix();
        rotationAndResizingMatrix.invert(reverseRotationAndResizingMatrix);
        return reverseRotationAndResizingMatrix;
    }
}
