package listeners;

import android.app.Activity;

import async.CompleteListener;
import async.PendingTask;

import channel.MethodReply;

import functions.ResultListener;

/**
 * Kind 6: answers a token request. A token goes on to the listener; a failed request answers the
 * reply with a "firebase" error.
 */
public final class CompletionCallback implements CompleteListener {
    public final MethodReply reply;
    public final ResultListener listener;
    public final int kind;

    public CompletionCallback(Activity activity, MethodReply reply, ResultListener listener, int kind) {
        this.reply = reply;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void onComplete(PendingTask task) {
        if (task.isSuccessful()) {
            listener.onToken(reply, (String) task.getResult());
        } else {
            Exception e = task.getException();
            reply.error("firebase", e != null ? e.getMessage() : "Не удалось получить push-токен.", null);
        }
    }
}
