// Stand-in for Firebase's app registry (FirebaseApp.getApps / getInstance). At process start the
// init provider registers the default app when the build carries its Firebase values
// (the google_app_id string resource); without them the registry stays empty. A new process
// start replaces the default app.
package platform;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppRegistry {
    private static final Map<String, FirebaseApp> APPS = new LinkedHashMap<>();

    private AppRegistry() {}

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int id = app.getResources().getIdentifier("google_app_id", "string", app.getPackageName());
        if (id != 0) {
            APPS.put(FirebaseApp.DEFAULT_APP_NAME, new FirebaseApp(FirebaseApp.DEFAULT_APP_NAME, app, app.getString(id)));
        }
    }

    public static synchronized List<FirebaseApp> apps() {
        return new ArrayList<>(APPS.values());
    }

    public static synchronized FirebaseApp defaultApp() {
        FirebaseApp app = APPS.get(FirebaseApp.DEFAULT_APP_NAME);
        if (app == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        return app;
    }

    public static synchronized void remove(String name) {
        APPS.remove(name);
    }
}
