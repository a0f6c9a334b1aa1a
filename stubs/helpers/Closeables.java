// Stand-in for Kotlin's closeFinally: closes, keeping an earlier failure as the one thrown.
package helpers;

import java.io.Closeable;

public final class Closeables {
    private Closeables() {}

    public static void closeFinally(Closeable closeable, Throwable cause) throws java.io.IOException {
        if (closeable == null) return;
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
