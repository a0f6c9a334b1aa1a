// Stand-in for Firebase's FirebaseMessaging: one instance per app, a token of its own that it
// makes once and keeps in its own preferences, and the executor that its token job runs on.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    public final FirebaseApp app;
    public final Metadata metadata = new Metadata();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        if (instance == null || instance.app != app) instance = new FirebaseMessaging(app);
        return instance;
    }

    /** Makes the token on first use and keeps it. Runs on executor. */
    public synchronized String blockingGetToken() {
        SharedPreferences prefs = app.context.getSharedPreferences("firebase-messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = app.appId.replace(':', '-') + "-" + UUID.randomUUID();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    public static final class Metadata {
        /** Whether the token API is disabled for this app; the stand-in's build never disables it. */
        public boolean isTokenApiDisabled() {
            return false;
        }
    }
}
