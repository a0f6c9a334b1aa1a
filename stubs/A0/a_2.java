// Stand-in for the Flutter engine's MethodCall: T is the method name, g(key) an argument.
package A0;

import java.util.Map;

public final class a_2 {
    public final Object T;
    public final Object arguments;

    public a_2(String method, Object arguments) {
        this.T = method;
        this.arguments = arguments;
    }

    public Object g(String key) {
        return arguments instanceof Map ? ((Map) arguments).get(key) : null;
    }
}
