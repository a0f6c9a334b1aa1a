package events;

import android.os.Handler;
import android.os.Looper;

import embedding.EventSink;
import embedding.StreamHandler;

import java.util.Map;

/**
 * The scanner's event channel: hands event maps and errors to the Dart side's listener on the
 * main thread. Events sent while nobody listens are dropped.
 */
public final class EventPublisher implements StreamHandler {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile EventSink sink;

    @Override
    public void onListen(Object arguments, EventSink sink) {
        this.sink = sink;
    }

    public void publish(Map event) {
        mainHandler.post(() -> {
            EventSink current = sink;
            if (current != null) current.success(event);
        });
    }

    /** Must run on the main thread. */
    public void sendError(String message) {
        EventSink current = sink;
        if (current != null) current.error("scanner", message, null);
    }
}
