package listeners;

import android.app.Activity;

import app.net.DeviceApiClient;

import channel.MethodReply;

import functions.ResultListener;

/**
 * Kind 8: sends the push token to the cabinet when paired, off the main thread, and answers true
 * when the cabinet took it, false otherwise.
 */
public final class TokenSender implements ResultListener {
    public final int kind;
    public final Activity activity;

    public TokenSender(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onToken(MethodReply reply, String token) {
        DeviceApiClient.executor.execute(() -> {
            DeviceApiClient client = new DeviceApiClient(activity);
            boolean result = client.sendFcmToken(token);
            activity.runOnUiThread(() -> reply.success(result));
        });
    }
}
