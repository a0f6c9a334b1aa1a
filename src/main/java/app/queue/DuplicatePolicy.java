/*
 * Three duplicate-handling levels, each with an int code from 0 to 2 that equals its ordinal.
 */
package app.queue;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DuplicatePolicy {
    NO_DUPLICATES(0),
    NORMAL(1),
    UNRESTRICTED(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int intValue;

    DuplicatePolicy(int intValue) {
        this.intValue = intValue;
    }
}
