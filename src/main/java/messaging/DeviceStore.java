package messaging;

import android.content.Context;
import android.content.SharedPreferences;

import app.net.PairingInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The "device" preferences (kind 1): the pairing with the cabinet, whether the push token reached
 * it, and the ids of the commands already handled.
 */
public final class DeviceStore {
    public final SharedPreferences prefs;

    public DeviceStore(Context context, int kind) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = app.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    /** The stored pairing, or null unless apiUrl, deviceId and secret are all stored. */
    public PairingInfo pairing() {
        String apiUrl = prefs.getString("apiUrl", null);
        String deviceId = prefs.getString("deviceId", null);
        String secret = prefs.getString("secret", null);
        if (apiUrl == null || deviceId == null || secret == null) {
            return null;
        }
        String name = prefs.getString("name", "");
        return new PairingInfo(apiUrl, deviceId, secret, name != null ? name : "");
    }

    public ArrayList<String> handledIds() {
        ArrayList<String> ids = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString("handledIds", "[]"));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            // An unreadable list counts as empty.
        }
        return ids;
    }

    /** Adds id to ids and stores them. */
    public void markHandled(String id, ArrayList<String> ids) {
        ids.add(id);
        prefs.edit().putString("handledIds", new JSONArray(ids).toString()).commit();
    }
}
