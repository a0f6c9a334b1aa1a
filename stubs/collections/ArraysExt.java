// Stand-in for Kotlin's array extensions (asList, joinToString with its default arguments).
package collections;

import java.util.Arrays;
import java.util.List;

public final class ArraysExt {
    private ArraysExt() {}

    public static List asList(Object[] array) {
        return Arrays.asList(array);
    }

    /** The mask marks the arguments left at their defaults: no prefix, postfix or limit. */
    public static String joinToString(byte[] array, CharSequence separator, X2.l_2 transform, int mask) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(transform == null ? String.valueOf(array[i]) : (CharSequence) transform.i(array[i]));
        }
        return sb.toString();
    }
}
