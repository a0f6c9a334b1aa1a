// Stand-in for Firebase's FirebaseMessagingService: turns the intents that deliver a data message
// or a new token into the calls onMessageReceived(PushMessage) and onNewToken(String), on a background executor, as the
// real service does, and stops itself after each one.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import messaging.PushMessage;

public abstract class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(PushMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        executor.execute(() -> {
            try {
                if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
                    onNewToken(intent.getStringExtra("token"));
                } else if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    onMessageReceived(new PushMessage(extras != null ? extras : new Bundle()));
                }
            } finally {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
