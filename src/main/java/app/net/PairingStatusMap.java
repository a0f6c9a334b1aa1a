/*
 * Maps each PairingStatus ordinal to a switch case number: START 1, EXPIRED 2, DUPLICATE 3,
 * FOREIGN 4.
 */
package app.net;

public abstract class PairingStatusMap {
    public static final int[] $SwitchMap$app$net$PairingStatus;

    static {
        int[] map = new int[PairingStatus.values().length];
        // Each slot is guarded separately, so a constant absent at run time leaves its slot at 0
        // instead of failing class initialization.
        try {
            map[PairingStatus.START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[PairingStatus.EXPIRED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[PairingStatus.DUPLICATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[PairingStatus.FOREIGN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$net$PairingStatus = map;
    }
}
