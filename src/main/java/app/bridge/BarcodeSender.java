/*
 * Publishes one scan result as a "barcode" event through the owning ScannerActivity's publisher.
 * The event carries the barcodes plus an image map of the raw bytes and the frame size.
 */
package app.bridge;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function4;

import java.util.Map;

import events.EventPublisher;

public final class BarcodeSender implements Function4 {
    public final ScannerActivity owner;

    public BarcodeSender(ScannerActivity owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object barcodes, Object bytes, Object width, Object height) {
        EventPublisher publisher = this.owner.events;
        // Width and height may arrive as any Number; each is cut to an int and then widened to a
        // double.
        Map image = MapsKt.mapOf(new Pair[]{new Pair("bytes", (byte[])bytes), new Pair("width", (double)((Number)width).intValue()), new Pair("height", (double)((Number)height).intValue())});
        publisher.publish(MapsKt.mapOf(new Pair[]{new Pair("name", "barcode"), new Pair("data", barcodes), new Pair("image", image)}));
        return Unit.INSTANCE;
    }
}
