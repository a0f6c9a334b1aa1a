// Stand-in for the failure held by Kotlin's Result.
package K2;

public final class h_2 {
    public final Throwable a;

    public h_2(Throwable exception) {
        this.a = exception;
    }
}
