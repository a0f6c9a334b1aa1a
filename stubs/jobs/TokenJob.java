// Stand-in for Firebase's token job (kind 24): gets the messaging instance's token into a task.
package jobs;

import async.TaskSource;

import com.google.firebase.messaging.FirebaseMessaging;

public final class TokenJob implements Runnable {
    public final int kind;
    public final FirebaseMessaging messaging;
    public final TaskSource source;

    public TokenJob(int kind, FirebaseMessaging messaging, TaskSource source) {
        this.kind = kind;
        this.messaging = messaging;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            source.setResult(messaging.blockingGetToken());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
