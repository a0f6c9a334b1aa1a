// Stand-in for androidx's ServiceCompat.startForeground; hands on to the platform.
package io.flutter.plugin.platform;

import android.app.Notification;
import android.app.Service;

public final class i_2 {
    public static final int NOTIFICATION_ID = 1;

    private i_2() {}

    public static void q(Service service, Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
