/*
 * Routes one scanner callback value by kind. Kinds 0 and 1 post an error string or a result list
 * to the main thread as MainThreadTask codes 1 and 0. Kind 2 posts a DeferredCall for the
 * publisher. Kind 3 and every other kind publish torchState and zoomScaleState events directly on
 * the calling thread.
 */
package app.bridge;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import events.EventPublisher;
import tasks.DeferredCall;

public final class ResultForwarder implements Function1 {
    public final int kind;
    public final ScannerActivity owner;

    public ResultForwarder(ScannerActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override public final Object invoke(Object it) {
        switch (this.kind) {
            case 0:
                String errorText = (String)it;
                Intrinsics.checkNotNullParameter(errorText, "it");
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(1, this.owner, errorText)); break;
            case 1:
                List result = (List)it;
                Intrinsics.checkNotNullParameter(result, "it");
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(0, this.owner, result)); break;
            case 2:
                String error = (String)it;
                Intrinsics.checkNotNullParameter(error, "error");
                EventPublisher publisher = this.owner.events;
                // The error is not published here; DeferredCall code 28 receives the publisher and
                // the text and runs on the main thread.
                new Handler(Looper.getMainLooper()).post(new DeferredCall(28, publisher, error)); break;
            case 3:
                // Unboxes directly, so a null value throws NullPointerException.
                int state = ((Integer)it).intValue();
                publisher = this.owner.events;
                final Pair[] torchEvent = new Pair[]{new Pair("name", "torchState"), new Pair("data", state)};
                publisher.publish(MapsKt.mapOf(torchEvent)); break;
            default:
                // The value must be a boxed Double; any other Number type fails this cast.
                double scale = ((Double)it).doubleValue();
                publisher = this.owner.events;
                final Pair[] zoomEvent = new Pair[]{new Pair("name", "zoomScaleState"), new Pair("data", scale)};
                publisher.publish(MapsKt.mapOf(zoomEvent));
        }
        return Unit.INSTANCE;
    }
}
