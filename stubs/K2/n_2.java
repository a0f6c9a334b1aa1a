// Stand-in for Kotlin's Unit under its second name.
package K2;

public final class n_2 {
    public static final basics.Unit a = basics.Unit.INSTANCE;

    private n_2() {}
}
