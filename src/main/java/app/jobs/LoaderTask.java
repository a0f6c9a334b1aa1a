package app.jobs;

import app.common.LoaderCallback;
import app.update.UpdateChecker;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Kind 12: runs the update check and hands its result, or its failure, to the callback; the
 * loader's executor is shut down afterwards.
 */
public final class LoaderTask implements Runnable {
    public final UpdateChecker checker;
    public final LoaderCallback callback;
    public final ThreadPoolExecutor executor;
    public final int kind;

    public LoaderTask(UpdateChecker checker, LoaderCallback callback, ThreadPoolExecutor executor, int kind) {
        this.checker = checker;
        this.callback = callback;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            callback.onLoaded(checker.fetchUpdateInfo());
        } catch (Throwable t) {
            callback.onFailed(t);
        } finally {
            executor.shutdown();
        }
    }
}
