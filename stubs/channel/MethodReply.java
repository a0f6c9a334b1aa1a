// Stand-in for the Flutter engine's MethodChannel.Result: success, error or not implemented.
package channel;

public interface MethodReply {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
