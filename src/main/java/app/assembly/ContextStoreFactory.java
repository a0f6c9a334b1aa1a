package app.assembly;

import android.content.Context;

import app.provider.Provider;

import messaging.DeviceStore;

/**
 * Gives the app's device store for the context of its context provider.
 */
public final class ContextStoreFactory implements Provider {
    public Provider contextProvider;
    public Provider derivedProvider;
    public Provider storeProvider;
    public Provider compositeProvider;
    public Provider baseProvider;
    public Provider secondStoreProvider;
    public Provider thirdStoreProvider;

    @Override
    public Object get() {
        return new DeviceStore((Context) contextProvider.get(), 1);
    }
}
