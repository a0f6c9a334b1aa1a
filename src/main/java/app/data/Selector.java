package app.data;

/**
 * Picks rows for queryFiltered; supplied by the caller.
 */
public interface Selector {
}
