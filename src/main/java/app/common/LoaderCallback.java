package app.common;

/**
 * Receives what a loader produced, or why it failed.
 */
public interface LoaderCallback {
    void onLoaded(Object result);

    void onFailed(Throwable error);
}
