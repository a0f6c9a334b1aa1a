// Stand-in for the Flutter engine's EventChannel.StreamHandler.
package embedding;

public interface StreamHandler {
    void onListen(Object arguments, EventSink sink);
}
