// Stand-in for androidx's NotificationManagerCompat; hands on to the platform's NotificationManager.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {
    public final NotificationManager notificationManager;

    public NotificationManagerCompat(Context context) {
        this.notificationManager = context.getSystemService(NotificationManager.class);
    }
}
