// Stand-in for Kotlin's ResultKt.throwOnFailure.
package helpers;

public final class ResultChecks {
    private ResultChecks() {}

    public static void throwOnFailure(Object result) {
        Throwable failure = K2.i_2.a(result);
        if (failure != null) {
            if (failure instanceof RuntimeException) throw (RuntimeException) failure;
            if (failure instanceof Error) throw (Error) failure;
            throw new RuntimeException(failure);
        }
    }
}
