/*
 * Tests pairing against a StubServer that is started before and stopped after each test, reading
 * results from the same device preferences DeviceStore uses. A successful pair stores the
 * cabinet's secret, URL and name and marks the token sent. A bad QR, a refused code or missing
 * Firebase each answer a coded error and store nothing. The push token reaches the cabinet only
 * while paired, and rejected credentials, unpair and a matching unlink push each wipe the pairing.
 */
package space.belvazo.gde_zvenit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static space.belvazo.gde_zvenit.TestHost.call;

import android.content.Intent;
import android.content.SharedPreferences;

import cabinet.StubServer;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.AppRegistry;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    private StubServer server;
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        activity = TestHost.launch();
        prefs = activity.getSharedPreferences("device", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TestHost.Reply pair(String qr) throws Exception {
        return call(activity, "pair", Collections.singletonMap("qr", qr));
    }

    @Test
    public void pairStoresThePairingTheCabinetGaveWithThePushToken() throws Exception {
        // TestHost.pair runs the whole flow and returns the id the server assigned, which keys the
        // server's device record.
        String deviceId = TestHost.pair(activity, server);
        StubServer.Device device = server.devices.get(deviceId);
        assertEquals(device.secret, prefs.getString("secret", null));
        assertEquals(server.baseUrl(), prefs.getString("apiUrl", null));
        assertEquals("Pixel", prefs.getString("name", null));
        // tokenSent shows the push token was delivered during pairing.
        assertTrue(prefs.getBoolean("tokenSent", false));
        assertEquals(true, ((java.util.Map) call(activity, "getStatus", null).result).get("isPaired"));
    }

    @Test
    public void pairFailuresAnswerErrorsAndStoreNothing() throws Exception {
        // Text that isn't pairing JSON, or no argument at all, fails with code qr.
        assertEquals("qr", pair("https://example.org/not-ours").code);
        assertEquals("qr", call(activity, "pair", null).code);
        // Well-formed JSON with a code the server doesn't know fails with code pairing, and its
        // message is asserted literally.
        TestHost.Reply refused = pair("{\"apiUrl\":\"" + server.baseUrl() + "\",\"code\":\"WRONG\"}");
        assertEquals("pairing", refused.code);
        assertEquals("Код привязки не найден или устарел.", refused.message);
        // Deleting the default Firebase app makes the token unobtainable, so even a code the
        // server accepts fails with code firebase; the empty preferences show that no failed
        // attempt left anything stored.
        AppRegistry.defaultApp().delete();
        server.addPairingCode("OK", "Pixel");
        TestHost.Reply noFirebase = pair("{\"apiUrl\":\"" + server.baseUrl() + "\",\"code\":\"OK\"}");
        assertEquals("firebase", noFirebase.code);
        assertEquals(false, ((java.util.Map) call(activity, "getStatus", null).result).get("isFirebaseReady"));
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void newTokenAndSyncTokenReachTheCabinetOnlyWhenPaired() throws Exception {
        assertEquals(false, call(activity, "syncToken", null).result);
        String deviceId = TestHost.pair(activity, server);
        // The new-token intent is delivered to the messaging service as the platform would deliver
        // it; after settle the server must hold token-2.
        Intent newToken = new Intent(activity, RingMessagingService.class)
                .setAction(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-2");
        Robolectric.buildService(RingMessagingService.class, newToken).create().startCommand(0, 1);
        TestHost.settle();
        assertEquals("token-2", server.devices.get(deviceId).fcmToken);
        // syncToken sends the current Firebase token, which replaces token-2 on the server.
        assertEquals(true, call(activity, "syncToken", null).result);
        assertEquals(FirebaseMessaging.getInstance(AppRegistry.defaultApp()).blockingGetToken(),
                server.devices.get(deviceId).fcmToken);
    }

    @Test
    public void rejectedCredentialsForgetThePairing() throws Exception {
        TestHost.pair(activity, server);
        // Clearing the server's devices makes the stored credentials unknown there; syncToken then
        // fails and the pairing is forgotten.
        server.devices.clear();
        assertEquals(false, call(activity, "syncToken", null).result);
        assertNull(prefs.getString("deviceId", null));
    }

    @Test
    public void unpairStopsTheRingTellsTheCabinetAndWipesThePairing() throws Exception {
        String deviceId = TestHost.pair(activity, server);
        // A ring is started first so unpair has a ringing service to stop, shown by the STOP
        // intent it starts.
        TestHost.push("type", "ring", "deviceId", deviceId, "commandId", "c1",
                "expiresAt", String.valueOf(System.currentTimeMillis() + 60000));
        TestHost.startNextService();
        TestHost.Reply reply = call(activity, "unpair", null);
        assertEquals(true, reply.result);
        assertTrue(prefs.getAll().isEmpty());
        assertFalse(server.devices.containsKey(deviceId));
        assertEquals("space.belvazo.gde_zvenit.STOP", org.robolectric.Shadows.shadowOf(activity.getApplication())
                .getNextStartedService().getAction());
    }

    @Test
    public void unlinkPushWipesOnlyThisDevicesPairing() throws Exception {
        String deviceId = TestHost.pair(activity, server);
        // An unlink for another device id leaves the pairing untouched; only the matching id wipes
        // it.
        TestHost.push("type", "unlink", "deviceId", "another", "commandId", "u1");
        assertEquals(deviceId, prefs.getString("deviceId", null));
        TestHost.push("type", "unlink", "deviceId", deviceId, "commandId", "u2");
        assertTrue(prefs.getAll().isEmpty());
    }
}
