package app.misc;

import app.provider.Provider;

/**
 * Kind 17: gives a new plain object each time.
 */
public final class PlainFactory implements Provider {
    public final int kind;

    public PlainFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        return new Object();
    }
}
