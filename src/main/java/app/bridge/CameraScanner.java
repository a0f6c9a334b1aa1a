/*
 * Pairs one barcode scanner, built once with a zoom callback, with a camera that is bound at most
 * once at a time. start binds a 640×480 analysis camera and passes each frame's barcodes to its
 * callbacks. analyzeImage runs a decoded file's pixels through the same scanner. stop unbinds the
 * camera so that start can run again. The camera field is the only state and shows whether
 * scanning is running.
 */
package app.bridge;

import androidx.camera.core.Camera;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import results.ResultData;

/**
 * Binds the camera, runs each frame through the barcode scanner and reports through the callbacks
 * it is given.
 */
public final class CameraScanner {
    public static final int FRAME_WIDTH = 640;
    public static final int FRAME_HEIGHT = 480;
    public final BarcodeScanner barcodeScanner;
    public Camera camera;

    public CameraScanner(ZoomSuggestionOptions.ZoomCallback zoomCallback) {
        this.barcodeScanner = new BarcodeScanner(new ZoomSuggestionOptions(zoomCallback));
    }

    public void start(Function4 onBarcodes, Function1 onError, Function1 onTorchState, Function1 onZoomScale,
            Function1 onStarted, Function1 onStartFailed) {
        // A second start without stop fails through onStartFailed and leaves the running camera as
        // it is.
        if (camera != null) {
            onStartFailed.invoke(new IllegalStateException("Сканер уже запущен."));
            return;
        }
        Camera bound = Camera.bind(FRAME_WIDTH, FRAME_HEIGHT);
        // camera is set before the analyzer and observers are attached, so stop can unbind it.
        camera = bound;
        bound.setAnalyzer((luminance, width, height) -> {
            try {
                ArrayList<Map<String, Object>> barcodes = toMaps(barcodeScanner.process(luminance, width, height));
                // Frames with no barcodes are not reported. A processing exception reaches onError
                // as its message text, or "null" when it has none.
                if (!barcodes.isEmpty()) onBarcodes.invoke(barcodes, luminance, width, height);
            } catch (RuntimeException e) {
                onError.invoke(String.valueOf(e.getMessage()));
            }
        });
        bound.observeTorch(onTorchState);
        bound.observeZoom(onZoomScale);
        // onStarted gets the width and height that the bound camera reports.
        onStarted.invoke(new ResultData(bound.width, bound.height));
    }

    /** Answers the barcodes found in the image file, or an error text when it can't be read. */
    public void analyzeImage(String path, Function1 onResult, Function1 onError) {
        // A null path and an unreadable file both end in the same error text.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            onError.invoke("Не удалось открыть изображение.");
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one ARGB int per pixel, read with a row stride equal to the width.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Unlike the frame analyzer, exceptions from processing here are not caught and reach the
        // caller.
        onResult.invoke(toMaps(barcodeScanner.process(pixels, width, height)));
    }

    public void stop() {
        if (camera != null) {
            camera.unbind();
            camera = null;
        }
    }

    /**
     * Each barcode becomes a map with keys rawValue and then format. An empty input gives an empty
     * list.
     */
    private static ArrayList<Map<String, Object>> toMaps(List<BarcodeScanner.Barcode> barcodes) {
        ArrayList<Map<String, Object>> maps = new ArrayList<>();
        for (BarcodeScanner.Barcode barcode : barcodes) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("rawValue", barcode.rawValue);
            map.put("format", barcode.format);
            maps.add(map);
        }
        return maps;
    }
}
