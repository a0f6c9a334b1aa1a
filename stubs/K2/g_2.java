// Stand-in for Kotlin's Pair under its second name; the same type as basics.Pair.
package K2;

public final class g_2 extends basics.Pair {
    public g_2(Object first, Object second) {
        super(first, second);
    }
}
