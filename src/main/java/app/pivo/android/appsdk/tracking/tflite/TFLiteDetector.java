/*
 * Base for TFLite detectors that take YUV frames. It holds the model and label asset paths and the
 * square input size, loads the classifier, and owns the RenderScript context and the
 * SequentialFrameQueue, which calls onFrameReadyToProcess back on its own named thread.
 * initialize() must succeed before frames are queued, because until then the queue, classifier and
 * RenderScript are null. Subclasses implement queueing and per-frame processing, and release()
 * shuts everything down in order.
 */
package app.pivo.android.appsdk.tracking.tflite;

import android.content.Context;
import android.content.res.AssetManager;
import android.renderscript.RenderScript;
import android.util.Log;

import app.pivo.android.appsdk.tracking.FrameMetadata;
import app.pivo.android.appsdk.tracking.SequentialFrameQueue;
import app.pivo.android.appsdk.util.YuvFrame;

import java.io.IOException;
import java.util.List;

public abstract class TFLiteDetector<T> implements SequentialFrameQueue.Callback<YuvFrame> {

    static final String TAG = TFLiteDetector.class.getSimpleName();

    private final String PATH_TO_MODEL_FILE;
    private final String PATH_TO_LABELS_FILE;
    private final int DETECTION_IMAGE_SIZE;

    /**
     * Both methods have empty defaults, so a listener implements only the form it needs; the shown
     * subclasses call the one that also takes metadata.
     */
    public interface Callback{
        default void onDetectionResult(List<Classifier.Recognition> results){}
        default void onDetectionResult(List<Classifier.Recognition> results, FrameMetadata metadata){}
    }

    protected SequentialFrameQueue<YuvFrame> sequentialFrameQueue;

    protected Classifier classifier;
    protected Callback mListener;
    protected Context context;
    private AssetManager assetManager;
    private RenderScript renderScript;

    public TFLiteDetector(String fileName, String labelFileName, int requiredSize){
        PATH_TO_MODEL_FILE = fileName;
        PATH_TO_LABELS_FILE = labelFileName;
        DETECTION_IMAGE_SIZE = requiredSize;
    }

    public void setListener(Callback listener) {
        mListener = listener;
    }

    /**
     * Tries the GPU delegate first and falls back to the quantized CPU classifier. Only
     * IOException triggers the fallback; other exceptions propagate. If both attempts fail it
     * returns false without creating RenderScript or the queue.
     */
    public Boolean initialize(Context context, String threadName) {

        assetManager = context.getAssets();
        try {
            classifier = initClassifierWithGPUDelegate();

            Log.e(TAG, "Classifier initialized with GPU " + getClass().getSimpleName());
        } catch (IOException gpuException) {
            try{
                classifier = initClassifierWithCPUDelegate();
                Log.e(TAG, "Classifier initialized with CPU " + getClass().getSimpleName());
            }  catch (IOException cpuException) {
                gpuException.printStackTrace();
                Log.e(TAG, "Failed to load classifier. " + getClass().getSimpleName());
                return false;
            }

        }

        // The queue is set up last, with this object as its listener, so frames only arrive once
        // the classifier and RenderScript exist.
        this.context = context;
        renderScript = RenderScript.create(context);
        sequentialFrameQueue = new SequentialFrameQueue<>();
        sequentialFrameQueue.initialize(threadName);
        sequentialFrameQueue.setListener(this);
        return true;
    }

    /**
     * Arguments are (isQuantized, useGPU): the CPU variant loads the model as quantized, while the
     * GPU and float CPU variants pass false for it.
     */
    protected Classifier initClassifierWithCPUDelegate()throws IOException {
        return initClassifier(true, false);
    }

    protected Classifier initClassifierWithGPUDelegate()throws IOException {
        return initClassifier(false, true);
    }

    protected Classifier initClassifierWithFloatCPUDelegate()throws IOException {
        return initClassifier(false, false);
    }


    private Classifier initClassifier(boolean isQuantized, boolean useGPU)throws IOException {
        return TFLiteObjectDetectionAPIModel.create(
                assetManager,
                PATH_TO_MODEL_FILE,
                PATH_TO_LABELS_FILE,
                DETECTION_IMAGE_SIZE,
                isQuantized,
                useGPU);
    }

    public RenderScript getRenderScript() {
        return renderScript;
    }

    /**
     * Width and height both return the single detection size, so the model input is square; the
     * shown subclasses pass 300.
     */
    public int getRequiredWidth() {
        return DETECTION_IMAGE_SIZE;
    }

    public int getRequiredHeight() {
        return DETECTION_IMAGE_SIZE;
    }

    public abstract void setOrOverrideNextFrame(T yuvFrame, FrameMetadata metadata);

    public void release() {
        // The queue is stopped before the classifier and RenderScript are closed. All are nulled,
        // so a second release does nothing and later frames are ignored.
        if(sequentialFrameQueue != null) sequentialFrameQueue.terminate();
        sequentialFrameQueue = null;
        if(classifier != null) classifier.close();
        classifier = null;
        if(renderScript != null) renderScript.destroy();
        renderScript = null;
    }
}
