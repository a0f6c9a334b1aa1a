/*
 * Names four pairing outcomes; $ENTRIES caches them as an EnumEntries list.
 */
package app.net;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PairingStatus {
    START,
    DUPLICATE,
    EXPIRED,
    FOREIGN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
