/*
 * Converts an NV21 YUV frame into an ARGB_8888 bitmap with the RenderScript YUV-to-RGB intrinsic,
 * and writes a bitmap as a JPEG into the app's external pictures directory. The two static methods
 * are independent. The caller supplies the RenderScript context for conversion and an Android
 * Context for saving.
 */
package app.pivo.android.appsdk.imageformat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class RenderScriptHelper {

    /**
     * yuvByteArray is read as a full NV21 frame of width x height: width*height luma bytes
     * followed by interleaved chroma at quarter resolution. A 640x480 frame is therefore
     * 640*480*3/2 = 460800 bytes. A new script and two allocations are built on every call.
     */
    public static Bitmap convertYuvToRgbIntrinsic(
            RenderScript renderScript, byte[] yuvByteArray, int width, int height) {

        // Create a RenderScript intrinsic script
        ScriptIntrinsicYuvToRGB intrinsic =
                ScriptIntrinsicYuvToRGB.create(renderScript, Element.RGBA_8888(renderScript));

        // Create an Allocation for the YUV input
        Type.Builder yuvType = new Type.Builder(renderScript, Element.U8(renderScript))
                .setX(width)
                .setY(height)
                .setYuvFormat(ImageFormat.NV21);
        // Because the Type carries setYuvFormat(NV21), this allocation covers the whole NV21
        // layout, luma and chroma, not just width*height bytes.
        Allocation in = Allocation.createTyped(renderScript, yuvType.create(), Allocation
                .USAGE_SCRIPT);
        in.copyFrom(yuvByteArray);

        // Create an Allocation for the RGBA output
        Type.Builder rgbaType = new Type.Builder(renderScript, Element.RGBA_8888(renderScript))
                .setX(width)
                .setY(height);
        // Same dimensions as the input, with one 4-byte RGBA pixel per source pixel.
        Allocation out = Allocation.createTyped(renderScript, rgbaType.create(), Allocation
                .USAGE_SCRIPT);

        // Set the YUV input for the intrinsic
        intrinsic.setInput(in);

        // Execute the intrinsic
        intrinsic.forEach(out);

        // Create a Bitmap to store the output
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // copyTo fits because the ARGB_8888 bitmap has the same size and 4-byte pixel layout as
        // the RGBA_8888 allocation.
        out.copyTo(outputBitmap);

        return outputBitmap;
    }

    /**
     * Writes to getExternalFilesDir(DIRECTORY_PICTURES)/image_name, so a file with the same name
     * is truncated and overwritten. Any failure is caught below and only logged, and the caller
     * gets no result either way.
     */
    public static void saveImage(Bitmap finalBitmap, Context context, String image_name) {
        try {

            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image_name);
            // try-with-resources closes the stream even when compress throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 is the JPEG maximum, and any alpha channel in the bitmap is dropped
                // by the JPEG format.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            Log.e("Saver", "image saved in " + context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + image_name);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Saver", "Failed to save");
        }
    }
}
