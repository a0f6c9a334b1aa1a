/*
 * Calls its three providers each time get runs, in first, second, third order, and returns their
 * objects as a fixed-size list. Nothing is cached, and kind is only stored.
 */
package app.core;

import app.provider.Provider;

import java.util.Arrays;

/**
 * Gives the three objects of its providers together, in order (kinds 16 and 18).
 */
public final class CompositeFactory implements Provider {
    public final Provider first;
    public final Provider second;
    public final Provider third;
    public final int kind;

    public CompositeFactory(Provider first, Provider second, Provider third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return Arrays.asList(first.get(), second.get(), third.get());
    }
}
