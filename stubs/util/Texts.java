// Stand-in for Kotlin's string template concatenation.
package util;

public final class Texts {
    private Texts() {}

    public static String join(String first, Object second) {
        return first + second;
    }
}
