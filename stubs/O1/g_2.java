// Stand-in for Firebase's FirebaseApp.getApps under its second name; hands on to AppRegistry.
package O1;

import java.util.List;

public final class g_2 {
    private g_2() {}

    public static List b() {
        return platform.AppRegistry.apps();
    }
}
