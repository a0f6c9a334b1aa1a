package app.update;

import app.provider.Provider;

/**
 * The shared provider at the base of the service graph: a new plain object each time.
 */
public final class BaseProvider implements Provider {
    public static final BaseProvider instance = new BaseProvider();

    @Override
    public Object get() {
        return new Object();
    }
}
