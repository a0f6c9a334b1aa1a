// Stand-in for Kotlin's createFailure: wraps a Throwable as a Result failure.
package D1;

public final class g0_2 {
    private g0_2() {}

    public static Object a(Throwable exception) {
        return new K2.h_2(exception);
    }
}
