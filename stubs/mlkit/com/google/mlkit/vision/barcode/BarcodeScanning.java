/*
 * Stand-in for ML Kit's BarcodeScanning entry point (not served in a form that runs here).
 */
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
