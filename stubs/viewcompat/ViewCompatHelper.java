// Stand-in for androidx's ViewCompat: the reflective field it caches, unset until it is looked up.
package viewcompat;

import java.lang.reflect.Field;

public final class ViewCompatHelper {
    public static Field cachedField;

    private ViewCompatHelper() {}
}
