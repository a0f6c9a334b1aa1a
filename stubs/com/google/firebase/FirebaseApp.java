// Stand-in for Firebase's FirebaseApp: a named app with its context and the build's app id.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    public final String name;
    public final Context context;
    public final String appId;

    public FirebaseApp(String name, Context context, String appId) {
        this.name = name;
        this.context = context;
        this.appId = appId;
    }

    /** Removes this app from the registry, as the real delete() does. */
    public void delete() {
        platform.AppRegistry.remove(name);
    }
}
