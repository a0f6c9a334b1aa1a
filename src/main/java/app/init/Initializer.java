package app.init;

import app.common.LoaderCallback;

/**
 * Something that loads in the background and reports to a callback.
 */
public interface Initializer {
    void load(LoaderCallback callback);
}
