// Stand-in for androidx's ArrayMap: a small string map that keeps insertion order.
package maps;

import java.util.LinkedHashMap;

public final class CompactMap extends LinkedHashMap<String, String> {
    public CompactMap(int capacity) {
        super(Math.max(capacity, 4));
    }
}
