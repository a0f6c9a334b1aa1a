package support;

import actions.UserFacingException;

import android.app.Activity;

import channel.MethodReply;

import functions.Task;

/**
 * Kind 11: runs a task off the main thread and answers its reply on the main thread: the result,
 * a "user" error carrying a UserFacingException's message as it is, or a "failed" error for any
 * other failure.
 */
public final class ActivityJob implements Runnable {
    public final Task request;
    public final Activity activity;
    public final MethodReply reply;
    public final int kind;

    public ActivityJob(Task request, Activity activity, MethodReply reply, int kind) {
        this.request = request;
        this.activity = activity;
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            Object result = request.execute();
            activity.runOnUiThread(() -> reply.success(result));
        } catch (UserFacingException e) {
            activity.runOnUiThread(() -> reply.error("user", e.getMessage(), null));
        } catch (Throwable t) {
            String message = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
            activity.runOnUiThread(() -> reply.error("failed", message, null));
        }
    }
}
