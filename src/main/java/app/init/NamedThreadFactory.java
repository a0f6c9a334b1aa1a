/*
 * Makes threads that all carry one name and are daemons. They therefore do not keep the JVM
 * running once the other threads have ended.
 */
package app.init;

import java.util.concurrent.ThreadFactory;

/**
 * Makes daemon threads that carry the given name.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }
}
