package app.provider;

/**
 * Wraps providers so that each gives one instance, made on first use.
 */
public final class Providers {
    private Providers() {}

    public static Provider cached(Provider provider) {
        return new Provider() {
            private Object instance;

            @Override
            public synchronized Object get() {
                if (instance == null) {
                    instance = provider.get();
                }
                return instance;
            }
        };
    }
}
