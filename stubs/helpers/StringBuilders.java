// Stand-in for the string template helper that appends the last values and finishes the text.
package helpers;

public final class StringBuilders {
    private StringBuilders() {}

    public static String appendAndFinish(StringBuilder sb, String value, String end) {
        return sb.append(value).append(end).toString();
    }
}
