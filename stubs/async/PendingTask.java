// Stand-in for Play services' Task: completes once with a result or an exception; listeners run
// on the main thread, as the real default executor does.
package async;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class PendingTask {
    private final List<CompleteListener> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    synchronized boolean complete(Object result, Exception exception) {
        if (complete) return false;
        this.complete = true;
        this.result = result;
        this.exception = exception;
        for (CompleteListener listener : listeners) post(listener);
        listeners.clear();
        return true;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * This gives null before completion or after a failure, where Play services' Task throws
     * IllegalStateException or RuntimeExecutionException.
     */
    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized PendingTask addCompleteListener(CompleteListener listener) {
        if (complete) post(listener);
        else listeners.add(listener);
        return this;
    }

    private void post(CompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }
}
