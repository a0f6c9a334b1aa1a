package app.core;

import android.content.Context;

import app.provider.Provider;

/**
 * Gives the application context bound to the given context provider (kinds 25 and 28).
 */
public final class BoundFactory implements Provider {
    public final int kind;
    public final Provider contextProvider;

    public BoundFactory(int kind, Provider contextProvider) {
        this.kind = kind;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = (Context) contextProvider.get();
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
