package app.jobs;

import app.provider.Provider;

import java.util.Arrays;

/**
 * Gives the objects of the providers it is handed, in the order they are declared.
 */
public final class DerivedStoreFactory implements Provider {
    public Provider baseProvider;
    public Provider derivedProvider;
    public Provider compositeProvider;
    public Provider storeProvider;
    public Provider secondStoreProvider;

    @Override
    public Object get() {
        return Arrays.asList(baseProvider.get(), derivedProvider.get(), compositeProvider.get(),
                storeProvider.get(), secondStoreProvider.get());
    }
}
