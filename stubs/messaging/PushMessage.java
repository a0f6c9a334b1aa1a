// Stand-in for Firebase's RemoteMessage: the delivered extras and the data map built from them.
package messaging;

import android.os.Bundle;

import maps.CompactMap;

public final class PushMessage {
    public final Bundle extras;
    public CompactMap data;

    public PushMessage(Bundle extras) {
        this.extras = extras;
    }
}
