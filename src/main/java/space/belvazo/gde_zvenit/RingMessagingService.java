package space.belvazo.gde_zvenit;

import kotlin.NoWhenBranchMatchedException;

import maps.CompactMap;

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
        // The data map is built once from the string extras, leaving out the transport keys
        // (google.*, gcm.*, from, message_type, collapse_key), and is then cached on the message.
        if (data == null) {
            BaseBundle extras = message.extras;
            CompactMap data2 = new CompactMap(0);
            for (String str : extras.keySet()) {
                Object opt = extras.get(str);
                if (opt instanceof String) {
                    String value = (String) opt;
                    if (!str.startsWith("google.") && !str.startsWith("gcm.") && !str.equals("from") && !str.equals("message_type") && !str.equals("collapse_key")) {
                        data2.put(str, value);
                    }
                }
            }
            message.data = data2;
        }
        Map<String, String> data4 = new HashMap<>(message.data);
        String str2 = data4.get("type");
        if (str2 != null) {
            String str3 = data4.get("deviceId");
            if (str3 != null) {
                String str4 = data4.get("commandId");
                // A missing commandId becomes empty. ring then treats it as a duplicate, and stop
                // does not record it.
                if (str4 == null) {
                    str4 = "";
                }
                // A missing expiry becomes 0, and the clock is always past 0, so a ring without a
                // parseable expiresAt is acked as expired.
                String str5 = data4.get("expiresAt");
                Long expiresAt = null;
                if (str5 != null) {
                    expiresAt = StringsKt.toLongOrNull(str5);
                }
                // A missing or unparsable expiry counts as 0
                parsedCommand = new RemoteCommand(str2, str3, str4, expiresAt != null ? expiresAt.longValue() : 0L);
            }
        }
        if (parsedCommand != null) {
            final DeviceStore store = new DeviceStore(this, 1);
            String str8 = parsedCommand.type;
            String str9 = (String) null;
            // Each hash case is followed by an equals check, so a string that collides with a
            // known hash still ends in a return.
            switch (str8.hashCode()) {
                case -840447469:
                    if (!str8.equals("unlink")) {
                        return;
                    }
                    PairingInfo a = store.pairing();
                    // unlink applies only to the paired device. It stops an active ring, then
                    // clears every preference in the store, pairing included.
                    if (!Intrinsics.areEqual(a != null ? a.deviceId : str9, parsedCommand.deviceId)) {
                        return;
                    }
                    // The STOP sent here has a null commandId, so it stops whatever command is
                    // currently ringing.
                    if (RingService.isRinging) {
                        Intent putExtra = new Intent(this, RingService.class).setAction("space.belvazo.gde_zvenit.STOP").putExtra("reason", "remote").putExtra("commandId", str9);
                        Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
                        startService(putExtra);
                    }
                    store.prefs.edit().clear().commit();
                    return;
                case 3500592:
                    if (!str8.equals("ring")) {
                        return;
                    }
                    BaseBundle priorityExtras = message.extras;
                    // The delivered priority wins. Otherwise the requested priority is used unless
                    // it was reduced. Only "high" selects the shorter failure text below.
                    String priority = priorityExtras.getString("google.delivered_priority");
                    if (priority == null && !"1".equals(priorityExtras.getString("google.priority_reduced"))) {
                        priority = priorityExtras.getString("google.priority");
                    }
                    boolean equals = "high".equals(priority);
                    long currentTimeMillis = System.currentTimeMillis();
                    PairingStatus parseCommandResult;
                    synchronized (store) {
                        ArrayList<String> c = store.handledIds();
                        PairingInfo a2 = store.pairing();
                        String str10 = a2 != null ? a2.deviceId : str9;
                        String str11 = parsedCommand.commandId;
                        // The checks run in order: other device, then empty or already-seen id,
                        // then expiry. For example, an empty id is DUPLICATE even after expiry.
                        parseCommandResult = str10 == null || !parsedCommand.deviceId.equals(str10) ? PairingStatus.FOREIGN : str11.length() == 0 || c.contains(str11) ? PairingStatus.DUPLICATE : currentTimeMillis >= parsedCommand.expiresAt ? PairingStatus.EXPIRED : PairingStatus.START;
                        // Expired ids are recorded as well, so a redelivered copy is dropped as a
                        // duplicate instead of being acked a second time.
                        if (parseCommandResult == PairingStatus.START || parseCommandResult == PairingStatus.EXPIRED) {
                            store.markHandled(parsedCommand.commandId, c);
                        }
                    }
                    switch (parseCommandResult) {
                        case START:
                            try {
                                String str12 = parsedCommand.commandId;
                                // Starting a foreground service from the background can throw. The
                                // command is then acked as failed instead of ringing.
                                startForegroundService(new Intent(this, RingService.class).setAction("space.belvazo.gde_zvenit.START").putExtra("commandId", str12));
                                return;
                            } catch (Exception unused) {
                                new DeviceApiClient(this).ackCommand(parsedCommand.commandId, "failed", equals ? "Android запретил запуск звонка в фоне. Откройте приложение и снимите ограничения батареи." : "FCM понизил приоритет сообщения. Android запретил запуск звонка в фоне. Откройте приложение и снимите ограничения батареи.");
                                return;
                            }
                        case EXPIRED:
                            new DeviceApiClient(this).ackCommand(parsedCommand.commandId, "expired", "");
                            return;
                        // Duplicates and other devices' commands get no ack.
                        case DUPLICATE:
                        case FOREIGN:
                            return;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                case 3540994:
                    if (!str8.equals("stop")) {
                        return;
                    }
                    PairingInfo a2 = store.pairing();
                    if (Intrinsics.areEqual(a2 != null ? a2.deviceId : str9, parsedCommand.deviceId)) {
                        String str11 = parsedCommand.commandId;
                        synchronized (store) {
                            // The stop id is recorded, so a later ring carrying the same id is
                            // dropped as a duplicate. An empty id is not stored.
                            if (str11.length() > 0) {
                                store.markHandled(str11, store.handledIds());
                            }
                        }
                        // When nothing is ringing, or a different command is ringing, the stop is
                        // acked here and any current ring keeps going.
                        if (!RingService.isRinging || !Intrinsics.areEqual(RingService.activeCommandId, parsedCommand.commandId)) {
                            new DeviceApiClient(this).ackCommand(parsedCommand.commandId, "stopped", "remote");
                            return;
                        }
                        String str13 = parsedCommand.commandId;
                        // The service itself acks "stopped" for the ringing command, so no ack is
                        // sent here.
                        if (RingService.isRinging) {
                            Intent putExtra2 = new Intent(this, RingService.class).setAction("space.belvazo.gde_zvenit.STOP").putExtra("reason", "remote").putExtra("commandId", str13);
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
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("device", 0);
        String str = "";
        String string = prefs.getString("apiUrl", null);
        PairingInfo pinfo = null;
        if (string != null) {
            String string2 = prefs.getString("deviceId", null);
            if (string2 != null) {
                String string3 = prefs.getString("secret", null);
                if (string3 != null) {
                    String string4 = prefs.getString("name", "");
                    if (string4 != null) {
                        str = string4;
                    }
                    pinfo = new PairingInfo(string, string2, string3, str);
                }
            }
        }
        if (pinfo != null) {
            new DeviceApiClient(this).sendFcmToken(token);
        }
    }
}
