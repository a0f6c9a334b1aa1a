// Stand-in for androidx's ActivityCompat.requestPermissions; hands on to the platform.
package androidx.core.app;

import android.app.Activity;

public final class ActivityCompat {
    private ActivityCompat() {}

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
