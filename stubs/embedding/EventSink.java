// Stand-in for the Flutter engine's EventChannel.EventSink: the Dart side's listener.
package embedding;

public interface EventSink {
    void success(Object event);

    void error(String code, String message, Object details);
}
