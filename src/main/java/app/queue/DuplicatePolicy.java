package app.queue;

/**
 * Each policy carries a fixed int code from 0 to 2, separate from its ordinal.
 */
public enum DuplicatePolicy {
    NO_DUPLICATES(0),
    NORMAL(1),
    UNRESTRICTED(2);

    private static final enums.EnumEntries $ENTRIES = new enums.EnumEntriesList(values());
    private final int intValue;

    DuplicatePolicy(int intValue) {
        this.intValue = intValue;
    }
}
