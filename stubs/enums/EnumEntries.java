// Stand-in for Kotlin's EnumEntries: the constants of an enum as a list.
package enums;

import java.util.List;

public interface EnumEntries extends List {
}
