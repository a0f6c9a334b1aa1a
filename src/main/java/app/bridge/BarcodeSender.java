package app.bridge;

import java.util.ArrayList;
import java.util.Map;

import events.EventPublisher;

public final class BarcodeSender implements K2.a_2 {
    public final ScannerActivity owner;

    public BarcodeSender(ScannerActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void c(ArrayList barcodes, Object bytes, Integer width, Integer height) {
        EventPublisher method = this.owner.events;
        // bytes must be a byte[] and width and height must be non-null. Sizes are sent as doubles,
        // so 640 becomes 640.0.
        Map image = L2.w_2.e(new K2.g_2[]{new K2.g_2("bytes", (byte[])bytes), new K2.g_2("width", (double)((Number)width).intValue()), new K2.g_2("height", (double)((Number)height).intValue())});
        method.publish(L2.w_2.e(new K2.g_2[]{new K2.g_2("name", "barcode"), new K2.g_2("data", barcodes), new K2.g_2("image", image)}));
    }
}
