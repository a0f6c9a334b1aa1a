package space.belvazo.gde_zvenit;

import static org.robolectric.Shadows.shadowOf;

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

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The host's part under Robolectric: Android's HTTP stack, the stub server, the Dart side's calls. */
public final class TestHost {
    private static boolean httpInstalled;

    /** A reply as the Dart side receives it. */
    public static final class Reply implements C2.r_2 {
        public volatile boolean done;
        public Object result;
        public String code;
        public String message;
        public boolean notImplemented;

        @Override
        public void d(Object result) {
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
        public void b() {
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

    /** Waits for the work already queued on the background executors, then runs the main looper. */
    public static void settle() throws Exception {
        FirebaseMessagingService.executor.submit(() -> { }).get();
        DeviceApiClient.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
