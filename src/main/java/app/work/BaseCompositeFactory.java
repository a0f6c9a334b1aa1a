/*
 * Asks four providers for their objects on every get call and returns them as a fixed-size list of
 * four. The list follows the constructor's argument order, so callers that read by index depend on
 * that order.
 */
package app.work;

import app.provider.Provider;

import java.util.Arrays;

/**
 * Gives the objects of its four providers together, in order.
 */
public final class BaseCompositeFactory implements Provider {
    public final Provider baseProvider;
    public final Provider storeProvider;
    public final Provider compositeProvider;
    public final Provider secondStoreProvider;

    public BaseCompositeFactory(Provider baseProvider, Provider storeProvider, Provider compositeProvider,
            Provider secondStoreProvider) {
        this.baseProvider = baseProvider;
        this.storeProvider = storeProvider;
        this.compositeProvider = compositeProvider;
        this.secondStoreProvider = secondStoreProvider;
    }

    @Override
    public Object get() {
        // Each call asks every provider again, so the result is only as cached as the providers
        // themselves.
        return Arrays.asList(baseProvider.get(), storeProvider.get(), compositeProvider.get(),
                secondStoreProvider.get());
    }
}
