// Stand-in for ML Kit's ZoomSuggestionOptions: the callback that the scanner asks to zoom in
// when a code it found is small in the frame.
package com.google.mlkit.vision.barcode;

public final class ZoomSuggestionOptions {
    public final ZoomCallback callback;

    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }

    public ZoomSuggestionOptions(ZoomCallback callback) {
        this.callback = callback;
    }
}
