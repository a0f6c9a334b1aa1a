/*
 * Calls MainActivity's channel methods through TestHost.call and checks each answer against
 * platform state that Robolectric lets the test set. The cases are the status map, the settings
 * screens opened with their fallback, the notification permission request and the answer to an
 * unknown method.
 */
package space.belvazo.gde_zvenit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static space.belvazo.gde_zvenit.TestHost.call;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    @Test
    public void getStatusReadsThePlatformAndTheStoredPairing() throws Exception {
        MainActivity activity = TestHost.launch();
        // Writes the three keys DeviceStore.pairing requires and leaves name unset, so the status
        // reports paired with an empty device name.
        activity.getSharedPreferences("device", 0).edit().putString("apiUrl", "http://127.0.0.1:1")
                .putString("deviceId", "d1").putString("secret", "s1").commit();
        // The ringer mode and interruption filter are set so that their string forms can be
        // checked below.
        activity.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        activity.getSystemService(NotificationManager.class).setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS);
        Map status = (Map) call(activity, "getStatus", null).result;
        // The key order is asserted, so the status map must keep insertion order.
        assertEquals(Arrays.asList("isPaired", "deviceName", "apiUrl", "isRinging", "appVersion", "isPushReady",
                "isFirebaseReady", "isNotificationsEnabled", "interruptionFilter", "ringerMode", "alarmVolume",
                "alarmVolumeMax", "isBatteryUnrestricted", "isBackgroundRestricted", "isStandbyRestricted"),
                Arrays.asList(status.keySet().toArray()));
        assertEquals(true, status.get("isPaired"));
        assertEquals("", status.get("deviceName"));
        assertEquals("1.0.0", status.get("appVersion"));
        assertEquals("alarms", status.get("interruptionFilter"));
        assertEquals("vibrate", status.get("ringerMode"));
        assertEquals(true, status.get("isFirebaseReady"));
    }

    @Test
    public void openSettingsOpensEachTargetOrFallsBackToAppDetails() throws Exception {
        MainActivity activity = TestHost.launch();
        // Each target is paired with the settings action it must open; an unknown target opens the
        // app details screen.
        String[][] targets = {{"battery", "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"},
                {"sound", "android.settings.SOUND_SETTINGS"}, {"dnd", "android.settings.ZEN_MODE_SETTINGS"},
                {"notifications", "android.settings.APP_NOTIFICATION_SETTINGS"},
                {"other", "android.settings.APPLICATION_DETAILS_SETTINGS"}};
        for (String[] target : targets) {
            assertEquals(true, call(activity, "openSettings", Collections.singletonMap("target", target[0])).result);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(target[1], opened.getAction());
        }
        Intent details = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.fromParts("package", activity.getPackageName(), null));
        // From here startActivity fails for any intent that no activity resolves, so sound, with
        // neither its screen nor the fallback resolvable, answers false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(false, call(activity, "openSettings", Collections.singletonMap("target", "sound")).result);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Details";
        // Once only the app details intent resolves, sound falls back to it, carrying the package
        // URI.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(details, info);
        assertEquals(true, call(activity, "openSettings", Collections.singletonMap("target", "sound")).result);
        assertEquals(details.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void requestNotificationsAsksForThePermissionAndUnknownMethodsAreNotImplemented() throws Exception {
        MainActivity activity = TestHost.launch();
        // requestNotifications answers true once it has asked for POST_NOTIFICATIONS.
        assertEquals(true, call(activity, "requestNotifications", null).result);
        assertEquals("android.permission.POST_NOTIFICATIONS",
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A method the channel doesn't know answers not-implemented rather than an error.
        assertTrue(call(activity, "fly", null).notImplemented);
    }
}
