/*
 * Stand-in for ML Kit's Barcode (com.google.mlkit barcode-scanning 16.x, whose native decoder cannot
 * run here): one code found in an image, with the text it holds.
 */
package com.google.mlkit.vision.barcode;

public class Barcode {

    public static final int FORMAT_QR_CODE = 256;

    private final int format;
    private final String rawValue;

    Barcode(int format, String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }

    public int getFormat() {
        return format;
    }

    public String getRawValue() {
        return rawValue;
    }
}
