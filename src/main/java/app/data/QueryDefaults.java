package app.data;

import options.QueryOptions;

/**
 * The options every query gets unless its caller passes its own.
 */
public final class QueryDefaults {
    public static final QueryOptions options = new QueryOptions();

    private QueryDefaults() {}
}
