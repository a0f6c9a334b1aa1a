package app.factory;

import app.provider.Provider;

import kotlin.Pair;

/**
 * Gives the objects of its two providers as a pair (kinds 25 and 28).
 */
public final class PairFactory implements Provider {
    public final int kind;
    public final Provider first;
    public final Provider second;

    public PairFactory(int kind, Provider first, Provider second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object get() {
        return new Pair(first.get(), second.get());
    }
}
