/*
 * Runs one of three jobs for MainActivity, chosen by action. Action 0 stops ringing, sends a
 * DELETE for the device pairing and clears local preferences. Action 1 returns the latest version
 * or null. Any other value checks install permission, then downloads, verifies and writes the
 * update file and posts installation to the UI thread. Every Throwable leaves unchanged through
 * sneakyThrow, so checked exceptions are not wrapped.
 */
package app.net;

import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import actions.ActivityRunnable;
import actions.UserFacingException;

import app.update.UpdateChecker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import lambdas.IndexedLambda;

import app.bridge.InstallRunnable;

import space.belvazo.gde_zvenit.MainActivity;
import space.belvazo.gde_zvenit.RingService;

public final class UpdateTask implements functions.Task {
    public final int action;
    public final MainActivity activity;

    public UpdateTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object execute() {
        try {
            switch (action) {
                case 0: {
                    Context context = activity;
                    Intrinsics.checkNotNullParameter(context, "context");
                    // A ringing service is sent a STOP intent with reason "remote" and a null
                    // commandId before the pairing request goes out.
                    if (RingService.isRinging) {
                        Intent stopIntent = new Intent(context, RingService.class).setAction("space.belvazo.gde_zvenit.STOP").putExtra("reason", "remote").putExtra("commandId", (String) null);
                        Intrinsics.checkNotNullExpressionValue(stopIntent, "putExtra(...)");
                        context.startService(stopIntent);
                    }
                    DeviceApiClient deviceApiClient = new DeviceApiClient(context);
                    // The boolean from sendWithRetry becomes the result; preferences are cleared
                    // below whichever value it returns.
                    boolean unpaired = deviceApiClient.sendWithRetry("DELETE", "/api/device-pairings", null);
                    SharedPreferences.Editor editor = deviceApiClient.storage.prefs.edit();
                    editor.clear();
                    // commit writes synchronously, so the preferences are already empty when the
                    // result is returned.
                    editor.commit();
                    return Boolean.valueOf(unpaired);
                }
                case 1: {
                    UpdateInfo latest = new UpdateChecker(activity, 1).fetchUpdateInfo();
                    return latest != null ? latest.version : null;
                }
                default: {
                    UpdateChecker checker = new UpdateChecker(activity, 1);
                    // Without install permission, a UI runnable is posted and the task throws a
                    // UserFacingException before anything is fetched.
                    if (!activity.getPackageManager().canRequestPackageInstalls()) {
                        activity.runOnUiThread(new ActivityRunnable(18, activity));
                        throw new UserFacingException("\u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u0435 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044e \u0443\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u0442\u044c \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f \u0438 \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u00ab\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c\u00bb \u0435\u0449\u0451 \u0440\u0430\u0437.",
                                0);
                    }
                    UpdateInfo update = checker.fetchUpdateInfo();
                    // An absent update also throws, so this branch never returns null.
                    if (update == null) {
                        throw new UserFacingException("\u0423 \u0432\u0430\u0441 \u043f\u043e\u0441\u043b\u0435\u0434\u043d\u044f\u044f \u0432\u0435\u0440\u0441\u0438\u044f.",
                                0);
                    }
                    String fileName = update.fileName;
                    File updatesDir = new File(activity.getCacheDir(), "updates");
                    updatesDir.mkdirs();
                    // Earlier files in the updates cache directory are deleted so that only the
                    // new download remains; listFiles gives null if the directory cannot be
                    // listed, and then the loop is skipped.
                    File[] oldFiles = updatesDir.listFiles();
                    if (oldFiles != null) {
                        for (File oldFile : oldFiles) {
                            oldFile.delete();
                        }
                    }
                    File apkFile = new File(updatesDir, fileName);
                    byte[] bytes = UpdateChecker.download(UpdateChecker.updatesUrl().concat(fileName));
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
                    Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                    // The digest bytes are joined with no separator through IndexedLambda(5) and
                    // compared with update.sha256; a mismatch throws before anything is written to
                    // disk.
                    if (!Intrinsics.areEqual(ArraysKt.joinToString(digest, "", "", "", -1, "...", new IndexedLambda(5)), update.sha256)) {
                        throw new UserFacingException("\u0421\u043a\u0430\u0447\u0430\u043d\u043d\u044b\u0439 \u0444\u0430\u0439\u043b \u043f\u043e\u0432\u0440\u0435\u0436\u0434\u0451\u043d. \u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435.",
                                0);
                    }
                    FileOutputStream stream = new FileOutputStream(apkFile);
                    try {
                        stream.write(bytes);
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(stream, e);
                        }
                    }
                    // The stream is closed before installation is posted, so the installer gets
                    // the complete file.
                    stream.close();
                    activity.runOnUiThread(new InstallRunnable(checker, activity, apkFile));
                    return update.version;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check runs and the original Throwable is thrown as is;
        // the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
