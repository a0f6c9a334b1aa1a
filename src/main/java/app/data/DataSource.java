package app.data;

import coroutines.PendingResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

import options.QueryOptions;

import paging.PageAnchor;
import paging.PageSpec;

import suspending.SuspendLambda;

/**
 * Read, observe, insert and close operations over stored data. Each query-style method returns a
 * PendingResult, not a finished value.
 */
public interface DataSource {
    Object awaitResult(SuspendLambda component1);

    PendingResult observeAll();

    PendingResult observeCount();

    PendingResult observeFlags(boolean component1, Set component2);

    PendingResult observeLimit(int component1);

    PendingResult observePaged(List component1, List component2, List component3, PageSpec component4, PageAnchor component5, long component6);

    PendingResult query(Map filters, QueryMode mode, QueryOptions options);

    PendingResult queryFiltered(Selector component1, Map component2);

    PendingResult queryFlow(Map component1, QueryMode component2, QueryOptions component3);

    PendingResult queryOrdered(List component1, QueryMode component2);

    /**
     * Shorthand for query with QueryMode.DEFAULT and the shared default options, so every caller
     * that passes only filters gets the same configuration.
     */
    static PendingResult queryDefault(DataSource dataSource, Map filters) {
        return dataSource.query(filters, QueryMode.DEFAULT, QueryDefaults.options);
    }

    PendingResult insertAll(List component1, List component2, List component3);

    void close();
}
