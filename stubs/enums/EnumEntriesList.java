// Stand-in for Kotlin's EnumEntries implementation over an enum's values().
package enums;

import java.util.AbstractList;

public final class EnumEntriesList extends AbstractList implements EnumEntries {
    private final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        this.entries = entries;
    }

    @Override
    public Object get(int index) {
        return entries[index];
    }

    @Override
    public int size() {
        return entries.length;
    }
}
