// Stand-in for Kotlin's mapOf(vararg pairs): an insertion-ordered map.
package L2;

import java.util.LinkedHashMap;
import java.util.Map;

public final class w_2 {
    private w_2() {}

    public static Map e(K2.g_2[] pairs) {
        Map map = new LinkedHashMap(pairs.length * 2);
        for (K2.g_2 pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
