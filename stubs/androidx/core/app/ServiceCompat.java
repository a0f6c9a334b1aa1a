// Stand-in for androidx's ServiceCompat.startForeground; hands on to the platform.
package androidx.core.app;

import android.app.Notification;
import android.app.Service;

public final class ServiceCompat {
    public static final int NOTIFICATION_ID = 1;

    private ServiceCompat() {}

    public static void startForeground(Service service, Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
