/*
 * Receives push messages and turns any that carry a type and a deviceId into a RemoteCommand. It
 * then acts on three types, checked against the pairing kept in DeviceStore. "unlink" stops any
 * ringing and wipes the stored prefs. "ring" starts RingService in the foreground. "stop" either
 * stops the service or acknowledges the command directly. Handled command ids are recorded in
 * DeviceStore, so a ring whose id was already seen is ignored. Outcomes that RingService does not
 * report itself are sent back through DeviceApiClient.ackCommand. onNewToken forwards a refreshed
 * FCM token only when a pairing is stored.
 */
package space.belvazo.gde_zvenit;

import kotlin.NoWhenBranchMatchedException;

import maps.CompactMap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;

import app.net.DeviceApiClient;
import app.net.PairingInfo;
import app.net.PairingStatus;
import app.net.RemoteCommand;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.messaging.FirebaseMessagingService;

import kotlin.text.StringsKt;

import messaging.DeviceStore;
import messaging.PushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RingMessagingService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(PushMessage message) {
        RemoteCommand parsedCommand = null;
        CompactMap data = message.data;
        // A message with no data map gets one built from its string extras. Keys starting with
        // "google." or "gcm." are left out, as are from, message_type and collapse_key. The result
        // is stored back on the message.
        if (data == null) {
            BaseBundle extras = message.extras;
            CompactMap stringExtras = new CompactMap(0);
            for (String key : extras.keySet()) {
                Object extra = extras.get(key);
                if (extra instanceof String) {
                    String value = (String) extra;
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                        stringExtras.put(key, value);
                    }
                }
            }
            message.data = stringExtras;
        }
        Map<String, String> fields = new HashMap<>(message.data);
        String type = fields.get("type");
        // A command needs both type and deviceId; without either, parsedCommand stays null and the
        // message is ignored. A missing commandId becomes the empty string, which the ring check
        // later treats as DUPLICATE.
        if (type != null) {
            String deviceId = fields.get("deviceId");
            if (deviceId != null) {
                String commandId = fields.get("commandId");
                if (commandId == null) {
                    commandId = "";
                }
                String expiresAtText = fields.get("expiresAt");
                Long expiresAt = null;
                if (expiresAtText != null) {
                    // toLongOrNull gives null for text such as "abc" instead of throwing.
                    expiresAt = StringsKt.toLongOrNull(expiresAtText);
                }
                // A missing or unparsable expiry counts as 0
                parsedCommand = new RemoteCommand(type, deviceId, commandId, expiresAt != null ? expiresAt.longValue() : 0L);
            }
        }
        if (parsedCommand != null) {
            // A fresh DeviceStore is created for each message, and every branch reads the pairing
            // from it.
            final DeviceStore store = new DeviceStore(this, 1);
            // Each case label is the hashCode of the string tested just after it, so another
            // string with the same hash fails the equals test and the message is ignored.
            switch (type.hashCode()) {
                case -840447469:
                    if (!type.equals("unlink")) {
                        return;
                    }
                    PairingInfo pairing = store.pairing();
                    // An unlink is honoured only for the paired device; with no pairing, null
                    // never equals the command's non-null deviceId.
                    if (!Intrinsics.areEqual(pairing != null ? pairing.deviceId : null, parsedCommand.deviceId)) {
                        return;
                    }
                    if (RingService.isRinging) {
                        // The STOP carries a null commandId, so RingService stops whatever command
                        // is ringing.
                        Intent putExtra = new Intent(this, RingService.class).setAction("space.belvazo.gde_zvenit.STOP").putExtra("reason", "remote").putExtra("commandId", (String) null);
                        Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
                        startService(putExtra);
                    }
                    // commit writes the cleared prefs synchronously before the method returns.
                    store.prefs.edit().clear().commit();
                    return;
                case 3500592:
                    if (!type.equals("ring")) {
                        return;
                    }
                    BaseBundle priorityExtras = message.extras;
                    // The delivered priority is preferred. google.priority is used only when none
                    // was delivered and google.priority_reduced is not "1". Only "high" counts as
                    // high priority, and that choice selects the failure text if the foreground
                    // start is refused.
                    String priority = priorityExtras.getString("google.delivered_priority");
                    if (priority == null && !"1".equals(priorityExtras.getString("google.priority_reduced"))) {
                        priority = priorityExtras.getString("google.priority");
                    }
                    boolean highPriority = "high".equals(priority);
                    long currentTimeMillis = System.currentTimeMillis();
                    PairingStatus parseCommandResult;
                    synchronized (store) {
                        ArrayList<String> handledIds = store.handledIds();
                        PairingInfo storedPairing = store.pairing();
                        String pairedDeviceId = storedPairing != null ? storedPairing.deviceId : null;
                        String commandId = parsedCommand.commandId;
                        // Checks run in this order: FOREIGN when unpaired or sent for another
                        // device, then DUPLICATE for an empty or already handled id, then EXPIRED
                        // once the current time reaches expiresAt, else START. Example: expiresAt
                        // 1000 with the clock at 1500 gives EXPIRED. A missing expiry is 0, so a
                        // ring without one that passes the first two checks is EXPIRED.
                        parseCommandResult = pairedDeviceId == null || !parsedCommand.deviceId.equals(pairedDeviceId) ? PairingStatus.FOREIGN : commandId.length() == 0 || handledIds.contains(commandId) ? PairingStatus.DUPLICATE : currentTimeMillis >= parsedCommand.expiresAt ? PairingStatus.EXPIRED : PairingStatus.START;
                        // Both START and EXPIRED record the id, so a redelivery of the same
                        // command comes back as DUPLICATE and is neither rung nor acknowledged
                        // again.
                        if (parseCommandResult == PairingStatus.START || parseCommandResult == PairingStatus.EXPIRED) {
                            store.markHandled(parsedCommand.commandId, handledIds);
                        }
                    }
                    switch (parseCommandResult) {
                        case START:
                            try {
                                startForegroundService(new Intent(this, RingService.class).setAction("space.belvazo.gde_zvenit.START").putExtra("commandId", parsedCommand.commandId));
                                return;
                            } catch (Exception unused) {
                                // Starting a foreground service from the background can throw; the
                                // command is then acknowledged as failed, with extra wording when
                                // the message was not delivered at high priority. The id is
                                // already recorded, so a resend with it is treated as DUPLICATE.
                                new DeviceApiClient(this).ackCommand(parsedCommand.commandId, "failed", highPriority ? "Android запретил запуск звонка в фоне. Откройте приложение и снимите ограничения батареи." : "FCM понизил приоритет сообщения. Android запретил запуск звонка в фоне. Откройте приложение и снимите ограничения батареи.");
                                return;
                            }
                        case EXPIRED:
                            new DeviceApiClient(this).ackCommand(parsedCommand.commandId, "expired", "");
                            return;
                        case DUPLICATE:
                        case FOREIGN:
                            return;
                        // Each of the four statuses assigned above returns earlier, so none of
                        // them reaches this branch.
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                case 3540994:
                    if (!type.equals("stop")) {
                        return;
                    }
                    PairingInfo storedPairing = store.pairing();
                    // A stop for another device, or one that arrives with no pairing stored, is
                    // ignored.
                    if (Intrinsics.areEqual(storedPairing != null ? storedPairing.deviceId : null, parsedCommand.deviceId)) {
                        String commandId = parsedCommand.commandId;
                        synchronized (store) {
                            // Recording the id first means a ring with that id arriving after its
                            // stop is classed DUPLICATE and never rings; an empty id is not
                            // recorded.
                            if (commandId.length() > 0) {
                                store.markHandled(commandId, store.handledIds());
                            }
                        }
                        // When nothing is ringing, or a different command is, the stop is
                        // acknowledged here as stopped with detail remote. Otherwise RingService
                        // gets a STOP with this id and reports the stop itself.
                        if (!RingService.isRinging || !Intrinsics.areEqual(RingService.activeCommandId, parsedCommand.commandId)) {
                            new DeviceApiClient(this).ackCommand(parsedCommand.commandId, "stopped", "remote");
                            return;
                        }
                        if (RingService.isRinging) {
                            Intent putExtra2 = new Intent(this, RingService.class).setAction("space.belvazo.gde_zvenit.STOP").putExtra("reason", "remote").putExtra("commandId", parsedCommand.commandId);
                            Intrinsics.checkNotNullExpressionValue(putExtra2, "putExtra(...)");
                            startService(putExtra2);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public final void onNewToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        // A pairing needs apiUrl, deviceId and secret all present in the "device" prefs; a missing
        // name becomes empty.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("device", Context.MODE_PRIVATE);
        String name = "";
        String apiUrl = prefs.getString("apiUrl", null);
        PairingInfo pairing = null;
        if (apiUrl != null) {
            String deviceId = prefs.getString("deviceId", null);
            if (deviceId != null) {
                String secret = prefs.getString("secret", null);
                if (secret != null) {
                    String savedName = prefs.getString("name", "");
                    if (savedName != null) {
                        name = savedName;
                    }
                    pairing = new PairingInfo(apiUrl, deviceId, secret, name);
                }
            }
        }
        // Without a stored pairing the new token is not sent.
        if (pairing != null) {
            new DeviceApiClient(this).sendFcmToken(token);
        }
    }
}
