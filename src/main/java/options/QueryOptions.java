package options;

/**
 * Options of a query; the defaults carry none.
 */
public final class QueryOptions {
}
