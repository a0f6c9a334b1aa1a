package app.update;

import app.provider.Provider;

/**
 * The providers UpdateChecker.create() wires together; mainProvider gives the whole service.
 */
public final class ServiceGraph {
    public Provider baseProvider;
    public Provider contextProvider;
    public Provider derivedProvider;
    public Provider contextFactory;
    public Provider storeProvider;
    public Provider mainProvider;
}
