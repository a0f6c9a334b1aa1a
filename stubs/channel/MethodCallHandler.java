// Stand-in for the Flutter engine's MethodCallHandler.
package channel;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodReply reply) throws Exception;
}
