// Stand-in for ML Kit's barcode scanner; hands on to ZXing to decode. A code that spans less than
// a quarter of the frame's shorter side makes it suggest a zoom to the zoom callback.
package com.google.mlkit.vision.barcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public final class BarcodeScanner {
    public final ZoomSuggestionOptions zoomOptions;

    public static final class Barcode {
        public final String rawValue;
        public final String format;

        Barcode(String rawValue, String format) {
            this.rawValue = rawValue;
            this.format = format;
        }
    }

    public BarcodeScanner(ZoomSuggestionOptions zoomOptions) {
        this.zoomOptions = zoomOptions;
    }

    /** Decodes a luminance plane, as a camera frame gives it. */
    public List<Barcode> process(byte[] luminance, int width, int height) {
        return decode(new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false), width, height);
    }

    /** Decodes ARGB pixels, as a decoded image file gives them. */
    public List<Barcode> process(int[] pixels, int width, int height) {
        return decode(new RGBLuminanceSource(width, height, pixels), width, height);
    }

    private List<Barcode> decode(LuminanceSource source, int width, int height) {
        List<Barcode> barcodes = new ArrayList<>();
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return barcodes;
        }
        barcodes.add(new Barcode(result.getText(), result.getBarcodeFormat().name()));
        suggestZoom(result.getResultPoints(), Math.min(width, height));
        return barcodes;
    }

    private void suggestZoom(ResultPoint[] points, int shorterSide) {
        if (zoomOptions == null || points == null || points.length < 2) return;
        float span = 0;
        for (ResultPoint a : points) {
            for (ResultPoint b : points) {
                span = Math.max(span, ResultPoint.distance(a, b));
            }
        }
        if (span > 0 && span * 4 < shorterSide) {
            zoomOptions.callback.setZoom(shorterSide / (2 * span));
        }
    }
}
