// Stand-in for Kotlin's runtime null checks and equality under a second name; hands on to Intrinsics.
package checks;

import intrinsics.Intrinsics;

public final class Checks {
    private Checks() {}

    public static void checkValue(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(expression, value);
    }

    public static void checkParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(name, value);
    }

    public static boolean same(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
