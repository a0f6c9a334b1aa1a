// Stand-in for Kotlin's String.toLongOrNull.
package text;

public final class NumberParsing {
    private NumberParsing() {}

    public static Long toLongOrNull(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
