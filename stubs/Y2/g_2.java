// Stand-in for Kotlin's runtime null checks under a third name; hands on to Intrinsics.
package Y2;

import intrinsics.Intrinsics;

public final class g_2 {
    private g_2() {}

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(expression, value);
    }

    public static void e(String name, Object value) {
        Intrinsics.checkNotNullParameter(name, value);
    }
}
