package app.provider;

/**
 * Gives one kind of object of the update service graph.
 */
public interface Provider {
    Object get();
}
