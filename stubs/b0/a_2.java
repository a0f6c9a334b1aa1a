// Stand-in for androidx's ActivityCompat.requestPermissions; hands on to the platform.
package b0;

import android.app.Activity;

public final class a_2 {
    private a_2() {}

    public static void c(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
