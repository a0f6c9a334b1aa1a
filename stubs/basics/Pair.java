// Stand-in for Kotlin's Pair.
package basics;

public class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pair && intrinsics.Intrinsics.areEqual(first, ((Pair) o).first)
                && intrinsics.Intrinsics.areEqual(second, ((Pair) o).second);
    }

    @Override
    public int hashCode() {
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
