/*
 * Tests the ring service end to end. A paired device receives ring and stop pushes through
 * TestHost, the service is started by hand from the intent the push produced, and acks(server)
 * lists every acknowledgement the cabinet received, status then detail after a colon. The cases
 * cover the ringing notification and its stop action, pushes that are dropped or acked expired
 * before any service starts, remote stops, superseding, timeout, destruction, a refused foreground
 * start, and a test sound that acks nothing.
 */
package space.belvazo.gde_zvenit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static space.belvazo.gde_zvenit.TestHost.acks;
import static space.belvazo.gde_zvenit.TestHost.push;
import static space.belvazo.gde_zvenit.TestHost.startNextService;
import static space.belvazo.gde_zvenit.TestHost.deliverNext;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;

import cabinet.StubServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RingTest {
    private StubServer server;
    private MainActivity activity;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        activity = TestHost.launch();
        // Every test starts paired, so pushes for deviceId are accepted.
        deviceId = TestHost.pair(activity, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void ring(String commandId, long expiresAt) throws Exception {
        push("type", "ring", "deviceId", deviceId, "commandId", commandId, "expiresAt", String.valueOf(expiresAt));
    }

    private long inAMinute() {
        // An expiry a minute ahead keeps a ring valid for the whole test.
        return System.currentTimeMillis() + 60000;
    }

    @Test
    public void ringPushRingsWithNotificationAndStopsFromItsAction() throws Exception {
        ring("c1", inAMinute());
        ServiceController<RingService> ring = startNextService();
        // isRinging and activeCommandId are static, so they are read without the service instance.
        assertTrue(RingService.isRinging);
        assertEquals("c1", RingService.activeCommandId);
        Notification notification = shadowOf(ring.get()).getLastForegroundNotification();
        assertEquals("Телефон звенит", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0x7f070072, notification.getSmallIcon().getResId());
        assertEquals("Остановить", notification.actions[0].title.toString());
        // While ringing, the service keeps a ringer and holds its wake lock.
        assertTrue(ring.get().ringer != null && ring.get().wakeLock.isHeld());
        // The tone plays at the track's full gain, so the phone can be heard.
        Object track = ring.get().ringer.track;
        assertEquals(AudioTrack.getMaxVolume(), (float) ReflectionHelpers.getField(track, "mLeftVolume"), 0f);
        // The ringing ack carries no detail.
        assertEquals(Collections.singletonList("ringing:"), acks(server));

        // The stop action's saved intent is delivered to the same service as start 2, as tapping
        // the action would deliver it.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        ring.withIntent(stop).startCommand(0, 2);
        TestHost.settle();
        assertFalse(RingService.isRinging);
        assertTrue(shadowOf(ring.get()).isStoppedBySelf());
        // Stopping from the notification acks stopped with the detail notification.
        assertEquals(Arrays.asList("ringing:", "stopped:notification"), acks(server));
        // The dismissal sends the same stop; with nothing ringing it acks nothing more.
        ring.withIntent(shadowOf(notification.deleteIntent).getSavedIntent()).startCommand(0, 3);
        TestHost.settle();
        // There are still two acks: the dismissal added none.
        assertEquals(2, server.acks().size());
    }

    @Test
    public void commandChecksAckExpiredAndDropForeignDuplicateAndEmptyIds() throws Exception {
        // The expired ring is acked expired, and the same id with a valid expiry is then dropped
        // as a duplicate. The empty id and the other device's ring are dropped without an ack, and
        // none of the four starts a service.
        ring("old", System.currentTimeMillis() - 1000);
        ring("old", inAMinute());
        ring("", inAMinute());
        push("type", "ring", "deviceId", "someone-else", "commandId", "x", "expiresAt", String.valueOf(inAMinute()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(Collections.singletonList("expired:"), acks(server));
    }

    @Test
    public void stopPushStopsTheRingingCommandAndAcksOtherCommandsItself() throws Exception {
        ring("c1", inAMinute());
        ServiceController<RingService> ring = startNextService();
        // A stop for an id that isn't ringing is acked stopped:remote by the push handling itself,
        // and the ring goes on.
        push("type", "stop", "deviceId", deviceId, "commandId", "other");
        assertTrue(RingService.isRinging);
        push("type", "stop", "deviceId", deviceId, "commandId", "c1");
        // The stop for the ringing id is handed to the running service, which acks it.
        deliverNext(ring);
        assertFalse(RingService.isRinging);
        assertEquals(Arrays.asList("ringing:", "stopped:remote", "stopped:remote"), acks(server));
        assertEquals("other", server.acks().get(1).optString("commandId"));
        // A ring that reuses a stopped id is a duplicate.
        ring("c1", inAMinute());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void timeoutSupersedingAndDestroyEachAckStoppedOnce() throws Exception {
        ring("c1", inAMinute());
        ServiceController<RingService> ring = startNextService();
        // A second ring while c1 rings replaces it: c1 is acked stopped:superseded, as the
        // commandId check below confirms.
        ring("c2", inAMinute());
        deliverNext(ring);
        assertEquals("c2", RingService.activeCommandId);
        // Thirty seconds of main-looper time end c2's ring with stopped:timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestHost.settle();
        assertFalse(RingService.isRinging);

        ring("c3", inAMinute());
        ServiceController<RingService> second = startNextService();
        // Destroying the service while it rings acks stopped:destroyed.
        second.destroy();
        TestHost.settle();
        // Each ring is acked ringing once and stopped once, in order.
        assertEquals(Arrays.asList("ringing:", "stopped:superseded", "ringing:", "stopped:timeout", "ringing:",
                "stopped:destroyed"), acks(server));
        assertEquals("c1", server.acks().get(1).optString("commandId"));
    }

    @Test
    public void refusedForegroundStartIsAckedFailed() throws Exception {
        ring("c1", inAMinute());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is built by hand from the push's intent so startForeground can be set to
        // throw before the start command runs.
        ServiceController<RingService> ring = Robolectric.buildService(RingService.class, start).create();
        shadowOf(ring.get()).setThrowInStartForeground(new ForegroundServiceStartNotAllowedException("no"));
        ring.startCommand(0, 1);
        TestHost.settle();
        assertFalse(RingService.isRinging);
        // A refused foreground start acks failed with the user-facing message as its detail, and
        // the phone never rings.
        assertEquals(Collections.singletonList("failed:Android запретил запуск звонка в фоне. Откройте приложение и снимите ограничения батареи."),
                acks(server));
    }

    @Test
    public void testSoundRingsWithoutAcksAndStopSoundStopsIt() throws Exception {
        // testSound rings without a command, so neither starting nor stopping it sends an ack.
        assertEquals(true, TestHost.call(activity, "testSound", null).result);
        ServiceController<RingService> ring = startNextService();
        assertTrue(RingService.isRinging);
        assertEquals(true, TestHost.call(activity, "stopSound", null).result);
        deliverNext(ring);
        assertFalse(RingService.isRinging);
        assertTrue(server.acks().isEmpty());
    }
}
