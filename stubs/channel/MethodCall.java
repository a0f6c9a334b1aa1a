// Stand-in for the Flutter engine's MethodCall: the method name and its arguments.
package channel;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        return arguments instanceof Map ? ((Map) arguments).get(key) : null;
    }
}
