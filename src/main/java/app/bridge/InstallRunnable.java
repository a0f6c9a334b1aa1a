/*
 * Copies an APK file into a new full-install PackageInstaller session and commits it. A
 * PendingIntent back to MainActivity receives the session's status. Creating, writing and
 * committing run in order on the caller's thread. An IOException at any step is rethrown
 * unchecked, and try-with-resources closes the session whether or not commit ran.
 */
package app.bridge;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import app.update.UpdateChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import space.belvazo.gde_zvenit.MainActivity;

/**
 * Hands a verified APK to the platform's package installer in one session. The installer reports the
 * session's status to MainActivity, which starts the installer's confirm screen for the user.
 */
public final class InstallRunnable implements Runnable {
    public final MainActivity activity;
    public final File apkFile;

    public InstallRunnable(UpdateChecker checker, MainActivity activity, File apkFile) {
        this.activity = activity;
        this.apkFile = apkFile;
    }

    @Override
    public void run() {
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        try {
            int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                // The write starts at offset 0 and is given the file's full length as its size.
                try (OutputStream out = session.openWrite(apkFile.getName(), 0, apkFile.length());
                     InputStream in = new FileInputStream(apkFile)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1. Both streams close before
                    // commit, as the installer requires every write stream to be closed first.
                    for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                        out.write(buffer, 0, read);
                    }
                }
                // FLAG_MUTABLE: the installer fills in the session's status.
                PendingIntent status = PendingIntent.getActivity(activity, 3,
                        new Intent(activity, MainActivity.class), PendingIntent.FLAG_MUTABLE);
                // Only the IntentSender is handed over; the installer fills the status into the
                // intent it starts.
                session.commit(status.getIntentSender());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
