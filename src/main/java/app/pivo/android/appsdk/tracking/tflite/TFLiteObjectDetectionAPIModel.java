/*
 * Loads a label list and a memory-mapped model from the app's assets in create, then runs each
 * bitmap through the TensorFlow Lite interpreter in recognizeImage. The bitmap is scaled to an
 * inputSize square and packed either as RGB bytes or as normalised floats. The four output tensors
 * become at most ten Recognition boxes in inputSize pixels. close frees the interpreter and, when
 * one was made, the GPU delegate.
 */
package app.pivo.android.appsdk.tracking.tflite;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

/**
 * A TensorFlow Lite SSD detection model from the assets: a square RGB input of inputSize, and
 * outputs of boxes (top, left, bottom, right, from 0 to 1), classes, scores and a count.
 */
public class TFLiteObjectDetectionAPIModel implements Classifier {

    /**
     * Label paths may carry this prefix; it is stripped because AssetManager.open takes a path
     * relative to the assets.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/";
    /**
     * The output arrays are sized for ten detections, and the model's count is capped to this.
     */
    private static final int NUM_DETECTIONS = 10;
    /**
     * Float inputs map 0 to 255 onto -1 to 1: channel 0 gives -1 and 255 gives 1.
     */
    private static final float IMAGE_MEAN = 127.5f;
    private static final float IMAGE_STD = 127.5f;

    private final List<String> labels = new ArrayList<>();
    private int inputSize;
    private boolean isQuantized;
    private Interpreter interpreter;
    private GpuDelegate gpuDelegate;

    private TFLiteObjectDetectionAPIModel() {
    }

    public static Classifier create(AssetManager assetManager, String modelFile, String labelFile,
                                    int inputSize, boolean isQuantized, boolean useGPU) throws IOException {
        TFLiteObjectDetectionAPIModel model = new TFLiteObjectDetectionAPIModel();
        String labelAsset = labelFile.startsWith(ASSET_PREFIX) ? labelFile.substring(ASSET_PREFIX.length()) : labelFile;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(labelAsset)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line becomes a label; recognizeImage adds 1 to each class index, so class
                // 0 reads labels.get(1).
                model.labels.add(line);
            }
        }
        MappedByteBuffer modelBuffer;
        try (AssetFileDescriptor fd = assetManager.openFd(modelFile);
             FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            // Maps the asset's region of the file instead of reading it; openFd works only on
            // assets stored uncompressed.
            modelBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, fd.getStartOffset(), fd.getDeclaredLength());
        }
        Interpreter.Options options = new Interpreter.Options();
        if (useGPU) {
            // Kept in a field so close can release it.
            model.gpuDelegate = new GpuDelegate();
            options.addDelegate(model.gpuDelegate);
        }
        model.inputSize = inputSize;
        model.isQuantized = isQuantized;
        model.interpreter = new Interpreter(modelBuffer, options);
        return model;
    }

    @Override
    public List<Recognition> recognizeImage(Bitmap bitmap) {
        int[] pixels = new int[inputSize * inputSize];
        Bitmap input = Bitmap.createScaledBitmap(bitmap, inputSize, inputSize, true);
        input.getPixels(pixels, 0, inputSize, 0, 0, inputSize, inputSize);
        // Three channels per pixel, one byte each when quantized and a four-byte float otherwise:
        // a 300 input takes 270000 or 1080000 bytes.
        ByteBuffer image = ByteBuffer.allocateDirect(inputSize * inputSize * 3 * (isQuantized ? 1 : 4));
        image.order(ByteOrder.nativeOrder());
        for (int pixel : pixels) {
            // Shifts of 16, 8 and 0 take red, green and blue from the ARGB int; alpha is dropped.
            for (int shift = 16; shift >= 0; shift -= 8) {
                int channel = (pixel >> shift) & 0xFF;
                if (isQuantized) image.put((byte) channel);
                else image.putFloat((channel - IMAGE_MEAN) / IMAGE_STD);
            }
        }
        float[][][] locations = new float[1][NUM_DETECTIONS][4];
        float[][] classes = new float[1][NUM_DETECTIONS];
        float[][] scores = new float[1][NUM_DETECTIONS];
        float[] count = new float[1];
        Map<Integer, Object> outputs = new HashMap<>();
        outputs.put(0, locations);
        outputs.put(1, classes);
        outputs.put(2, scores);
        outputs.put(3, count);
        // The output indices follow the model's order: boxes, classes, scores, count.
        interpreter.runForMultipleInputsOutputs(new Object[]{image}, outputs);

        List<Recognition> recognitions = new ArrayList<>();
        // count arrives as a float; a count above ten is capped so the arrays are not overrun.
        for (int i = 0; i < Math.min(NUM_DETECTIONS, (int) count[0]); i++) {
            // The model gives top, left, bottom, right, and RectF wants left, top, right, bottom,
            // hence indices 1, 0, 3, 2. Example: 0.1, 0.2, 0.5, 0.6 at input 300 gives left 60,
            // top 30, right 180, bottom 150.
            RectF box = new RectF(locations[0][i][1] * inputSize, locations[0][i][0] * inputSize,
                    locations[0][i][3] * inputSize, locations[0][i][2] * inputSize);
            int label = (int) classes[0][i] + 1;
            // A class index past the list gets an empty title instead of an exception.
            String title = label < labels.size() ? labels.get(label) : "";
            recognitions.add(new Recognition(String.valueOf(i), title, scores[0][i], box));
        }
        return recognitions;
    }

    @Override
    public void close() {
        // The interpreter is closed before the delegate it was built with.
        interpreter.close();
        if (gpuDelegate != null) gpuDelegate.close();
    }
}
