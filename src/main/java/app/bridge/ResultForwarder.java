package app.bridge;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import events.EventPublisher;
import tasks.DeferredCall;

/**
 * Each instance handles one kind of value, chosen by kind. The value passed to i must have that
 * kind's type, or the cast throws.
 */
public final class ResultForwarder implements X2.l_2 {
    public final int kind;
    public final ScannerActivity owner;

    public ResultForwarder(ScannerActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Kinds 0–2 are posted to the main looper, while kinds 3 and above publish on the calling
     * thread. Any kind above 3 is read as a zoom scale.
     */
    @Override public final Object i(Object it) {
        switch (this.kind) {
            case 0:
                String barcodeList = (String)it;
                Y2.g_2.e("it", (Object)barcodeList);
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(1, this.owner, barcodeList)); break;
            case 1:
                List result = (List)it;
                Y2.g_2.e("it", (Object)result);
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(0, this.owner, result)); break;
            case 2:
                String error = (String)it;
                Y2.g_2.e("error", (Object)error);
                EventPublisher publisher = this.owner.events;
                new Handler(Looper.getMainLooper()).post(new DeferredCall(28, publisher, error)); break;
            case 3:
                int state = ((Integer)it).intValue();
                publisher = this.owner.events;
                final K2.g_2[] torchEvent = new K2.g_2[]{new K2.g_2("name", "torchState"), new K2.g_2("data", state)};
                publisher.publish(L2.w_2.e(torchEvent)); break;
            default:
                double scale = ((Double)it).doubleValue();
                publisher = this.owner.events;
                final K2.g_2[] zoomEvent = new K2.g_2[]{new K2.g_2("name", "zoomScaleState"), new K2.g_2("data", scale)};
                publisher.publish(L2.w_2.e(zoomEvent));
        }
        return K2.n_2.a;
    }
}
