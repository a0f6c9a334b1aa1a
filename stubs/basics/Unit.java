// Stand-in for Kotlin's Unit.
package basics;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {}
}
