// Stand-in for androidx's NotificationManagerCompat; hands on to the platform's NotificationManager.
package b0;

import android.app.NotificationManager;
import android.content.Context;

public final class k_2 {
    public final NotificationManager a;

    public k_2(Context context) {
        this.a = context.getSystemService(NotificationManager.class);
    }
}
