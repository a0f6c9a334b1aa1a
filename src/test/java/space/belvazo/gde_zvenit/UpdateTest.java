/*
 * Tests of the update check and install through MainActivity's channel against a StubServer on
 * loopback. setUp starts the server, which points the gde_zvenit.updates.url property at its
 * /downloads/ folder, then launches the activity. publish rewrites latest.json in that folder, so
 * each call sees the manifest written last, and APK files are dropped into the same folder for
 * download. The install test goes on into the platform's PackageInstaller and drives its status
 * receiver by hand.
 */
package space.belvazo.gde_zvenit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static space.belvazo.gde_zvenit.TestHost.call;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.provider.Settings;

import app.common.LoaderCallback;
import app.net.UpdateInfo;
import app.update.ServiceGraph;
import app.update.UpdateChecker;

import cabinet.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import messaging.DeviceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * These bytes are never installed; only their SHA-256 and the saved copy are compared.
     */
    private static final byte[] APK = "not really an apk".getBytes(StandardCharsets.UTF_8);
    private StubServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        activity = TestHost.launch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void publish(int versionCode, String arch, String name, String sha256) throws Exception {
        // A null arch gives an empty files object; otherwise, for example, publish(2, "universal",
        // "app-1.2.0.apk", h) writes
        // {"version":"1.2.0","versionCode":2,"files":{"universal":{"name":"app-1.2.0.apk","sha256":"h"}}}.
        String files = arch == null ? "{}" : "{\"" + arch + "\":{\"name\":\"" + name + "\",\"sha256\":\"" + sha256 + "\"}}";
        Files.writeString(serverFolder().toPath().resolve("latest.json"),
                "{\"version\":\"1.2.0\",\"versionCode\":" + versionCode + ",\"files\":" + files + "}");
    }

    private File serverFolder() {
        return server.downloads;
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        // %02x on a byte prints it unsigned, -1 as "ff", so the digest becomes 64 lowercase hex
        // characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void checkUpdateRepliesANewerVersionForThisBuildOnly() throws Exception {
        String hash = sha256(APK);
        publish(2, "universal", "app-1.2.0.apk", hash);
        assertEquals("1.2.0", call(activity, "checkUpdate", null).result);
        publish(1, "universal", "app-1.2.0.apk", hash);
        // With versionCode 1 the answer is null, so 1 does not count as newer for this build.
        assertNull(call(activity, "checkUpdate", null).result);
        publish(2, "arm64-v8a", "app-1.2.0.apk", hash);
        // A file listed only under arm64-v8a is not taken for this build.
        assertNull(call(activity, "checkUpdate", null).result);
        publish(2, "universal", "../app.apk", hash);
        // A name that leaves the downloads folder is refused as if there were no update.
        assertNull(call(activity, "checkUpdate", null).result);
    }

    @Test
    public void installUpdateWithoutPermissionOpensTheSettingScreen() throws Exception {
        // Without the install permission the reply is the error code "user" and the app opens the
        // setting screen for unknown sources.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        TestHost.Reply reply = call(activity, "installUpdate", null);
        assertEquals("user", reply.code);
        assertTrue(reply.message.startsWith("Разрешите приложению устанавливать обновления"));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void installUpdateChecksTheDownloadAndHandsItToTheInstaller() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        publish(1, "universal", "app-1.2.0.apk", sha256(APK));
        assertEquals("У вас последняя версия.", call(activity, "installUpdate", null).message);

        publish(2, "universal", "app-1.2.0.apk", sha256(APK));
        TestHost.Reply missing = call(activity, "installUpdate", null);
        // The manifest is newer but no APK is in the folder yet, so the server's 404 comes back in
        // the message.
        assertEquals("Сервер обновлений ответил ошибкой 404.", missing.message);

        Files.write(serverFolder().toPath().resolve("app-1.2.0.apk"), APK);
        // The file now exists but the published hash is of other bytes, so the download fails the
        // check.
        publish(2, "universal", "app-1.2.0.apk", sha256("other".getBytes(StandardCharsets.UTF_8)));
        TestHost.Reply corrupt = call(activity, "installUpdate", null);
        assertTrue(corrupt.message.startsWith("Скачанный файл повреждён."));
        File updates = new File(activity.getCacheDir(), "updates");
        // After the failed check the updates folder in the cache is left empty.
        assertEquals(0, updates.list().length);

        publish(2, "universal", "app-1.2.0.apk", sha256(APK));
        // With a matching hash the reply is the version; the file is kept under its published name
        // and one installer session is opened.
        assertEquals("1.2.0", call(activity, "installUpdate", null).result);
        assertTrue(java.util.Arrays.equals(APK, Files.readAllBytes(new File(updates, "app-1.2.0.apk").toPath())));
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        assertEquals(1, installer.getAllSessions().size());

        // The installer asks the app to show its confirm screen through the session's status receiver.
        IntentSender status = ReflectionHelpers.getField(Shadow.extract(
                installer.openSession(installer.getAllSessions().get(0).getSessionId())), "statusReceiver");
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // Cleared so that the next started activity read below is the one the status receiver
        // sent.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        // STATUS_PENDING_USER_ACTION with EXTRA_INTENT is how the installer asks for the user's
        // confirmation.
        status.sendIntent(activity, 0, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm), null, null);
        // The activity gets the status intent through onNewIntent and starts the confirm intent it
        // carries.
        new Instrumentation().callActivityOnNewIntent(activity, shadowOf(activity.getApplication()).getNextStartedActivity());
        assertEquals(confirm.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void loadHandsTheUpdateCheckToTheCallback() throws Exception {
        publish(2, "universal", "app-1.2.0.apk", sha256(APK));
        CompletableFuture<Object> loaded = new CompletableFuture<>();
        // load reports through the callback; the future carries the answer or the failure to the
        // test thread, which waits up to 10 seconds.
        new UpdateChecker(activity, 2).load(new LoaderCallback() {
            @Override
            public void onLoaded(Object result) {
                loaded.complete(result);
            }

            @Override
            public void onFailed(Throwable error) {
                loaded.completeExceptionally(error);
            }
        });
        assertEquals(new UpdateInfo("1.2.0", "app-1.2.0.apk", sha256(APK)), loaded.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void createBuildsOneServicePerProvider() {
        ServiceGraph graph = new UpdateChecker(activity, 2).create();
        List service = (List) graph.mainProvider.get();
        // A second get returns the same list, so each provider builds its service once.
        assertSame(service, graph.mainProvider.get());
        assertTrue(service.get(1) instanceof DeviceStore);
        try {
            // Without a context create throws IllegalStateException, and the test checks that its
            // message is not empty.
            new UpdateChecker().create();
            throw new AssertionError("created without a context");
        } catch (IllegalStateException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }
}
