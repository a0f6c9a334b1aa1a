package tasks;

import events.EventPublisher;

/**
 * Kind 28: sends a scanner error to the event channel; posted to the main thread.
 */
public final class DeferredCall implements Runnable {
    public final int kind;
    public final EventPublisher publisher;
    public final String error;

    public DeferredCall(int kind, EventPublisher publisher, String error) {
        this.kind = kind;
        this.publisher = publisher;
        this.error = error;
    }

    @Override
    public void run() {
        publisher.sendError(error);
    }
}
