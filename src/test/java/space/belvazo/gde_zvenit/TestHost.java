package space.belvazo.gde_zvenit;

import channel.MethodReply;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.net.DeviceApiClient;

import cabinet.StubServer;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;

/** The host's part under Robolectric: Android's HTTP stack, the stub server, the Dart side's calls. */
public final class TestHost {
    private static boolean httpInstalled;

    /** A reply as the Dart side receives it. */
    public static final class Reply implements MethodReply {
        public volatile boolean done;
        public Object result;
        public String code;
        public String message;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            this.result = result;
            done = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            done = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            done = true;
        }
    }

    /** Android's HttpURLConnection (OkHttp) accepts PATCH, the JDK's does not: set once per JVM. */
    public static synchronized void installHttp() {
        if (!httpInstalled) {
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
            httpInstalled = true;
        }
    }

    public static StubServer startServer() throws Exception {
        installHttp();
        File downloads = Files.createTempDirectory("downloads").toFile();
        StubServer server = new StubServer(downloads);
        System.setProperty("gde_zvenit.updates.url", server.baseUrl() + "/downloads/");
        return server;
    }

    /** Starts the process's providers, as Android does before any activity, then MainActivity. */
    public static MainActivity launch() {
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Calls the method on the channel as the Dart side does and waits for its reply. */
    public static Reply call(MainActivity activity, String channel, String method, Object arguments) throws Exception {
        Reply reply = new Reply();
        activity.invokeMethod(channel, method, arguments, reply);
        await(reply);
        return reply;
    }

    public static Reply call(MainActivity activity, String method, Object arguments) throws Exception {
        return call(activity, MainActivity.CHANNEL, method, arguments);
    }

    public static void await(Reply reply) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!reply.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pairs the launched app with the stub cabinet through the channel; returns the device id. */
    public static String pair(MainActivity activity, StubServer server) throws Exception {
        server.addPairingCode("PAIR-1", "Pixel");
        Reply reply = call(activity, "pair", Collections.singletonMap("qr",
                "{\"apiUrl\":\"" + server.baseUrl() + "\",\"code\":\"PAIR-1\"}"));
        if (!"Pixel".equals(reply.result)) throw new AssertionError("pairing failed: " + reply.message);
        return activity.getSharedPreferences("device", 0).getString("deviceId", null);
    }

    /** Delivers a data message to RingMessagingService as Firebase does, and waits for its work. */
    public static void push(String... keyValues) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingMessagingService.class)
                .setAction(FirebaseMessagingService.ACTION_MESSAGE);
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(RingMessagingService.class, intent).create().startCommand(0, 1);
        settle();
    }

    /** Starts RingService with the next intent the app sent it, as Android does. */
    public static ServiceController<RingService> startNextService() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<RingService> ring = Robolectric.buildService(RingService.class, intent).create();
        ring.startCommand(0, 1);
        settle();
        return ring;
    }

    /** Hands the next intent the app sent to the running RingService. */
    public static void deliverNext(ServiceController<RingService> ring) throws Exception {
        ring.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        settle();
    }

    /** The acks the cabinet received, as "event:detail". */
    public static List<String> acks(StubServer server) {
        List<String> events = new ArrayList<>();
        for (JSONObject ack : server.acks()) events.add(ack.optString("event") + ":" + ack.optString("detail"));
        return events;
    }

    /** Waits for the work already queued on the background executors, then runs the main looper. */
    public static void settle() throws Exception {
        FirebaseMessagingService.executor.submit(() -> { }).get();
        DeviceApiClient.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
