/*
 * Hosts the app's UI and wires up its native side: configureChannels registers
 * NativeCommandHandler on the CHANNEL method channel and a ScannerActivity as the handler of its
 * own method channel and, through its events field, of an event stream. handleRequest and
 * fetchFirebaseToken both take a MethodReply that carries the result back to the caller.
 * handleRequest hands its work to DeviceApiClient's shared executor. fetchFirebaseToken answers
 * through a CompletionCallback once the token task ends. onNewIntent passes package-installer
 * confirmation requests on to the user.
 */
package space.belvazo.gde_zvenit;

import channel.MethodReply;

import util.TaskHelper;

import platform.AppRegistry;

import functions.Task;
import functions.ResultListener;

import app.net.DeviceApiClient;

import async.PendingTask;
import async.TaskSource;

import com.google.firebase.messaging.FirebaseMessaging;

import jobs.TokenJob;

import listeners.CompletionCallback;

import support.ActivityJob;

import embedding.HostActivity;

import android.content.Intent;
import android.content.pm.PackageInstaller;

import app.bridge.NativeCommandHandler;
import app.bridge.ScannerActivity;

public final class MainActivity extends HostActivity {
    public static final String CHANNEL = "space.belvazo.gde_zvenit/native";

    @Override
    protected void configureChannels() {
        setMethodCallHandler(CHANNEL, new NativeCommandHandler(this));
        // The same scanner object is used for both registrations, so method calls and the event
        // stream reach one instance.
        ScannerActivity scanner = new ScannerActivity();
        setMethodCallHandler(ScannerActivity.CHANNEL, scanner);
        setStreamHandler(ScannerActivity.EVENTS, scanner.events);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The package installer reports an update's session here; the user must confirm the install.
        if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // The installer's confirmation screen arrives as the Intent stored under EXTRA_INTENT.
            startActivity((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
        }
    }

    public final void handleRequest(final MethodReply reply, final Task request) {
        DeviceApiClient.executor.execute(new ActivityJob(request, this, reply, 11));
    }

    public final void fetchFirebaseToken(MethodReply reply, ResultListener listener) {
        PendingTask tokenTask;
        // With no Firebase app initialised, as when the build lacks google-services.json, the
        // caller gets a "firebase" error and no token is requested.
        if (AppRegistry.apps().isEmpty()) {
            reply.error("firebase", "В сборке нет google-services.json: Firebase не настроен.", null);
            return;
        }
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance(AppRegistry.defaultApp());
        }
        // When the token API is disabled the token is not requested, but the listener still
        // receives a failed task.
        if (messaging.metadata.isTokenApiDisabled()) {
            tokenTask = TaskHelper.failedTask(new IllegalStateException("API disabled. Please use {@link #register()} instead or enable this API by removing {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" android:value=\"true\" />} from your app's manifest."));
        } else {
            TaskSource task = new TaskSource();
            messaging.executor.execute(new TokenJob(24, messaging, task));
            tokenTask = task.task;
        }
        // Both the disabled path and the requested path end here, so the reply is always delivered
        // by the CompletionCallback.
        tokenTask.addCompleteListener(new CompletionCallback(this, reply, listener, 6));
    }
}
