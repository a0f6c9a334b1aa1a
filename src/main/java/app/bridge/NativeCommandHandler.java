/*
 * Serves named commands arriving through a method channel and answers each one through the
 * MethodReply. Some commands reply at once. Update, unpair, pairing and token sync instead pass
 * the reply, with a task object, to MainActivity's handleRequest or fetchFirebaseToken. getStatus
 * builds a fixed-size status map from system services, the private "device" preferences and
 * RingService's static ringing flag. The same target object also serves camera zoom requests,
 * where it is read as a ScannerActivity, so each entry point works only when the target has the
 * matching type.
 */
package app.bridge;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import callbacks.CapturedCall;
import channel.MethodCall;
import channel.MethodCallHandler;
import channel.MethodReply;
import app.net.PairingInfo;
import app.net.UpdateTask;
import listeners.TokenSender;
import platform.AppRegistry;
import space.belvazo.gde_zvenit.MainActivity;
import space.belvazo.gde_zvenit.RingService;

public final class NativeCommandHandler implements MethodCallHandler, ZoomSuggestionOptions.ZoomCallback {
    public final Object target;

    public NativeCommandHandler(Object target) {
        this.target = target;
    }

    @Override 
    public void onMethodCall(MethodCall call, MethodReply callback) throws PackageManager.NameNotFoundException {
        // This cast throws ClassCastException for any target that is not a MainActivity; setZoom
        // casts the same field to ScannerActivity instead.
        MainActivity activity = (MainActivity) this.target;
        Intent intent;
        Object launchResult;
        // Stays null unless getStatus finds a complete saved pairing.
        PairingInfo pairingResult = null;

        String name = call.method;
        // A null or unrecognised command name ends in callback.notImplemented() below. Every handled
        // case returns early.
        if (name != null)
            switch (name) {
                // The integer given to UpdateTask selects the job: 1 here, 2 for installUpdate and
                // 0 for unpair. From then on, handleRequest owns the callback.
                case "checkUpdate": activity.handleRequest(callback, new UpdateTask(activity, 1)); return;
                case "installUpdate": activity.handleRequest(callback, new UpdateTask(activity, 2)); return;
                case "pair":
                    String qr = (String) call.argument("qr");
                    // A missing qr argument becomes an empty string, so the pairing task never
                    // receives null.
                    if (qr == null) qr = "";
                    // No reply is sent here. fetchFirebaseToken gets the callback together with a
                    // CapturedCall holding the activity and the QR text.
                    activity.fetchFirebaseToken(callback,
                            new CapturedCall(8, activity, qr)
                    );
                    return;
                case "requestNotifications":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Request code 1 goes with the permission request; below Android 13 no
                        // runtime request is made at all.
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"},
                                        1);
                    }
                    // Replies true at once, before the user answers any dialog, so the reply does
                    // not report whether permission was granted.
                    callback.success(true);
                    return;
                case "getStatus":
                    AudioManager audio = activity.getSystemService(AudioManager.class);
                    NotificationManager nm = activity.getSystemService(NotificationManager.class);
                    PowerManager pm = activity.getSystemService(PowerManager.class);
                    ActivityManager am = activity.getSystemService(ActivityManager.class);
                    UsageStatsManager usm = activity.getSystemService(UsageStatsManager.class);

                    String filter = null;

                    SharedPreferences prefs = activity.getApplicationContext()
                            .getSharedPreferences("device", Context.MODE_PRIVATE);
                    String savedApiUrl = prefs.getString("apiUrl", null);
                    // Counting as paired needs all three of apiUrl, deviceId and secret. For
                    // example, an apiUrl and deviceId saved without a secret leave pairingResult
                    // null, so isPaired is false and deviceName and apiUrl report null.
                    if (savedApiUrl != null) {
                        String deviceId = prefs.getString("deviceId", null);
                        if (deviceId != null) {
                            String secret = prefs.getString("secret", null);
                            if (secret != null) {
                                String savedName = prefs.getString("name", "");
                                // Guards the name against null so PairingInfo always receives a
                                // string.
                                if (savedName == null) savedName = "";

                                pairingResult = new PairingInfo(savedApiUrl, deviceId, secret, savedName);
                            }
                        }
                    }

                    boolean isPaired = pairingResult != null;

                    // Entries are filled by fixed index from 0 to 14, so a new status key needs
                    // both a larger array and the next free index.
                    final Pair[] entries = new Pair[15];
                    // NameNotFoundException from getPackageInfo is not caught here and leaves
                    // onMethodCall through its throws clause.
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    // A null versionName is reported as an empty string.
                    String appVersion = pInfo.versionName;
                    if (appVersion == null) appVersion = "";

                    entries[0] = new Pair("isPaired", isPaired);
                    entries[1] = new Pair("deviceName", pairingResult != null ? pairingResult.name : null);
                    entries[2] = new Pair("apiUrl", pairingResult != null ? pairingResult.apiUrl : null);
                    // Read from a static flag on RingService, not by querying the running service.
                    entries[3] = new Pair("isRinging", RingService.isRinging);
                    entries[4] = new Pair("appVersion", appVersion);
                    // Reads false until a true value has been stored under tokenSent, so a fresh
                    // install reports isPushReady false.
                    entries[5] = new Pair("isPushReady", prefs.getBoolean("tokenSent", false));
                    // Firebase counts as ready once at least one app is registered.
                    entries[6] = new Pair("isFirebaseReady", !AppRegistry.apps().isEmpty());
                    entries[7] = new Pair("isNotificationsEnabled", new NotificationManagerCompat(activity).notificationManager.areNotificationsEnabled());

                    // INTERRUPTION_FILTER_ALL, or any unknown value, reports all.
                    int interruptionFilter = nm.getCurrentInterruptionFilter();
                    switch (interruptionFilter) {
                        case NotificationManager.INTERRUPTION_FILTER_PRIORITY: filter = "priority"; break;
                        case NotificationManager.INTERRUPTION_FILTER_NONE: filter = "none"; break;
                        case NotificationManager.INTERRUPTION_FILTER_ALARMS: filter = "alarms"; break;
                        default: filter = "all";
                    }

                    entries[8] = new Pair("interruptionFilter", filter);
                    String ringerMode;
                    // Anything else, RINGER_MODE_NORMAL included, reports normal.
                    switch (audio.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT: ringerMode = "silent"; break;
                        case AudioManager.RINGER_MODE_VIBRATE: ringerMode = "vibrate"; break;
                        default: ringerMode = "normal";
                    }
                    entries[9] = new Pair("ringerMode", ringerMode);
                    // Both values are the alarm stream's volume, for example 5 of a maximum 7.
                    entries[10] = new Pair("alarmVolume", audio.getStreamVolume(AudioManager.STREAM_ALARM));
                    entries[11] = new Pair("alarmVolumeMax", audio.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                    // True when the app is already exempt from battery optimisation.
                    entries[12] = new Pair("isBatteryUnrestricted", pm.isIgnoringBatteryOptimizations(activity.getPackageName()));
                    entries[13] = new Pair("isBackgroundRestricted", am.isBackgroundRestricted());
                    // Higher buckets are stricter, so >= flags restricted or worse.
                    entries[14] = new Pair("isStandbyRestricted", usm.getAppStandbyBucket() >= UsageStatsManager.STANDBY_BUCKET_RESTRICTED);

                    callback.success(MapsKt.mapOf(entries));
                    return;
                case "openSettings":
                    // A missing target becomes an empty string, which matches no case, so the app
                    // details screen opens.
                    String settingsTarget = (String) call.argument("target");
                    if (settingsTarget == null)
                        settingsTarget = "";

                    switch (settingsTarget) {
                    case "battery":
                        intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"); break;
                    case "sound":
                        intent = new Intent("android.settings.SOUND_SETTINGS"); break;
                    case "dnd":
                        intent = new Intent("android.settings.ZEN_MODE_SETTINGS"); break;
                    case "notifications":
                        // Only the notifications screen takes the package as an extra; the details
                        // screen carries it in a package: Uri instead.
                        intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                        break;
                    default:
                        intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                Uri.fromParts("package", activity.getPackageName(), null));
                    }

                    Intrinsics.checkNotNull(intent);

                    launchResult = Unit.INSTANCE;
                    // Launch failures are caught and kept in launchResult instead of being thrown,
                    // so the callback always receives a boolean.
                    try {
                        activity.startActivity(intent);
                    } catch (final Throwable th) {
                        launchResult = ResultKt.createFailure(th);
                    }
                    // Fall back to the app details screen when the requested one can't be opened
                    if (launchResult instanceof Result.Failure)
                        try {
                            activity.startActivity(
                                    new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                            Uri.fromParts("package", activity.getPackageName(), null))
                            );
                            launchResult = Unit.INSTANCE;
                        } catch (final Throwable th2) {
                            launchResult = ResultKt.createFailure(th2);
                        }

                    // Only the last attempt counts here. A successful fallback resets launchResult
                    // to Unit.INSTANCE.
                    boolean opened = !(launchResult instanceof Result.Failure);
                    // True when either the requested screen or the fallback opened; false only
                    // when both launches threw.
                    callback.success(opened);
                    return;
                case "syncToken": activity.fetchFirebaseToken(callback, new TokenSender(8, activity)); return;
                case "testSound":
                    Intent startIntent = new Intent(activity, RingService.class);
                    // A test ring starts RingService in the foreground with the START action and a
                    // null commandId.
                    activity.startForegroundService(
                            startIntent.setAction("space.belvazo.gde_zvenit.START")
                                    .putExtra("commandId", (String) null));
                    // Replies true once the start request is made, whatever the service does
                    // afterwards.
                    callback.success(true);
                    return;
                case "stopSound":
                    // STOP, with reason "test", is sent only while RingService reports ringing.
                    // Otherwise nothing is sent, and the reply is still true.
                    if (RingService.isRinging) {
                        Intent stopIntent = new Intent(activity, RingService.class).setAction("space.belvazo.gde_zvenit.STOP")
                                .putExtra("reason", "test")
                                .putExtra("commandId", (String) null);
                        Intrinsics.checkNotNullExpressionValue(stopIntent, "putExtra(...)");
                        activity.startService(stopIntent);
                    }
                    callback.success(true);
                    return;
                case "unpair": activity.handleRequest(callback, new UpdateTask(activity, 0)); return;
            }


        // Reached for a null name or for any name no case handles.
        callback.notImplemented();
    }

    /**
     * Returns false only when no camera is bound. A null control still returns true without
     * applying zoomRatio.
     */
    @Override public boolean setZoom(float zoomRatio) {
        try {
            CameraScanner scanner = ((ScannerActivity)target).scanner;
            // A null scanner throws from this check. Only NoCameraException is caught below, so
            // that failure propagates out of setZoom.
            Intrinsics.checkNotNull(scanner);

            Camera camera = scanner.camera;
            // Signals the no-camera case so that the catch below can turn it into false.
            if (camera == null) throw new NoCameraException();

            CameraControl control = camera.getCameraControl();
            if (control != null) {
                control.setZoomRatio(zoomRatio);
            }

            return true;
        } catch (NoCameraException e) {
            return false;
        }
    }
}
