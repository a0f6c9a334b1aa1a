/*
 * onToken moves all work onto DeviceApiClient.executor. pair parses the QR and POSTs the code,
 * push token and device model. On success it commits the API URL, device id, secret and name to
 * the device store before answering. Every answer, success or error, is posted to the activity's
 * UI thread.
 */
package callbacks;

import android.app.Activity;
import android.os.Build;

import app.net.ApiResponse;
import app.net.DeviceApiClient;

import channel.MethodReply;

import functions.ResultListener;

import messaging.DeviceStore;

import org.json.JSONObject;

/**
 * Kind 8: pairs this device with the cabinet named by a scanned QR code. The QR text is a JSON
 * object {"apiUrl": "...", "code": "..."}: the cabinet's API URL and a one-time pairing code. The
 * pairing runs on the client executor; its reply goes out on the main thread. Only a pairing the
 * cabinet accepted is stored.
 */
public final class CapturedCall implements ResultListener {
    public final int kind;
    public final Activity activity;
    public final String qr;

    public CapturedCall(int kind, Object activity, String qr) {
        this.kind = kind;
        this.activity = (Activity) activity;
        this.qr = qr;
    }

    @Override
    public void onToken(MethodReply reply, String token) {
        DeviceApiClient.executor.execute(() -> pair(reply, token));
    }

    private void pair(MethodReply reply, String token) {
        String apiUrl;
        String code;
        try {
            // Malformed JSON falls back to empty strings. It is then reported as a "qr" error,
            // just like missing keys, which optString also returns as "".
            JSONObject json = new JSONObject(qr);
            apiUrl = json.optString("apiUrl");
            code = json.optString("code");
        } catch (Exception e) {
            apiUrl = "";
            code = "";
        }
        if (!apiUrl.startsWith("http") || code.isEmpty()) {
            answerError(reply, "qr", "Этот QR-код не из кабинета «Где звенит?».");
            return;
        }
        ApiResponse response;
        try {
            JSONObject body = new JSONObject().put("code", code).put("fcmToken", token).put("model", Build.MODEL);
            response = DeviceApiClient.request(apiUrl, "POST", "/api/device-pairings", body, null);
        } catch (Exception e) {
            // Any failure while sending, not only an IOException, is answered as a "network" error
            // that carries the exception's message.
            answerError(reply, "network", "Нет связи с кабинетом: " + e.getMessage());
            return;
        }
        String deviceId = response.json.optString("deviceId");
        String secret = response.json.optString("secret");
        // Only a 2xx status with a non-empty deviceId and secret counts as paired. A 200 with no
        // secret gives a "pairing" error that shows the server's "error" text, or the status code
        // when that is empty.
        if (response.code < 200 || response.code > 299 || deviceId.isEmpty() || secret.isEmpty()) {
            String error = response.json.optString("error");
            answerError(reply, "pairing", error.isEmpty() ? "Кабинет отказал в привязке (" + response.code + ")." : error);
            return;
        }
        String name = response.json.optString("name");
        // commit writes synchronously, so the pairing is stored before success is answered.
        // tokenSent is true because the token was sent with the pairing.
        new DeviceStore(activity, 1).prefs.edit()
                .putString("apiUrl", apiUrl)
                .putString("deviceId", deviceId)
                .putString("secret", secret)
                .putString("name", name)
                .putBoolean("tokenSent", true)
                .commit();
        // The reply carries the name from the response, which may be an empty string.
        activity.runOnUiThread(() -> reply.success(name));
    }

    private void answerError(MethodReply reply, String code, String message) {
        activity.runOnUiThread(() -> reply.error(code, message, null));
    }
}
