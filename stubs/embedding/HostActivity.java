// Stand-in for the Flutter embedding's FlutterActivity: a plain Activity that, when it is created,
// gives the app one place (configureChannels) to register its method and event channel handlers.
// The Dart side reaches them through invokeMethod and listen, always on the main thread.
package embedding;

import channel.MethodCall;
import channel.MethodCallHandler;
import channel.MethodReply;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class HostActivity extends Activity {
    private final Map<String, MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, StreamHandler> streamHandlers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureChannels();
    }

    /** Called once from onCreate; the app registers its handlers here. */
    protected void configureChannels() {
    }

    public final void setMethodCallHandler(String channel, MethodCallHandler handler) {
        methodHandlers.put(channel, handler);
    }

    public final void setStreamHandler(String channel, StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    /** The Dart side's call: an unknown channel answers not implemented, a thrown failure an error. */
    public final void invokeMethod(String channel, String method, Object arguments, MethodReply reply) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MethodCallHandler handler = methodHandlers.get(channel);
            if (handler == null) {
                reply.notImplemented();
                return;
            }
            try {
                handler.onMethodCall(new MethodCall(method, arguments), reply);
            } catch (Exception e) {
                reply.error("error", e.getMessage(), null);
            }
        });
    }

    /** The Dart side's subscription to an event channel. */
    public final void listen(String channel, EventSink sink) {
        new Handler(Looper.getMainLooper()).post(() -> {
            StreamHandler handler = streamHandlers.get(channel);
            if (handler != null) handler.onListen(null, sink);
        });
    }
}
