package app.net;

/**
 * PairingStatusMap looks these up by ordinal and maps them to switch labels 1 to 4. A constant
 * added here maps to 0 until an entry is added there.
 */
public enum PairingStatus {
    START,
    DUPLICATE,
    EXPIRED,
    FOREIGN;

    private static final enums.EnumEntries $ENTRIES = new enums.EnumEntriesList(values());
}
