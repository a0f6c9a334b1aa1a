/*
 * Declares the data operations that callers depend on. awaitResult is the one member that takes a
 * SuspendLambda and returns a plain Object, and close is the one that returns nothing.
 * queryDefault is static, so an implementation cannot override it, and it always routes through
 * that implementation's query.
 */
package app.data;

import kotlinx.coroutines.Deferred;

import java.util.List;
import java.util.Map;
import java.util.Set;

import options.QueryOptions;

import paging.PageAnchor;
import paging.PageSpec;

import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Read, observe, insert and close operations over stored data. Each query-style method returns a
 * Deferred, not a finished value.
 */
public interface DataSource {
    Object awaitResult(SuspendLambda component1);

    Deferred observeAll();

    Deferred observeCount();

    Deferred observeFlags(boolean component1, Set component2);

    Deferred observeLimit(int component1);

    Deferred observePaged(List component1, List component2, List component3, PageSpec component4, PageAnchor component5, long component6);

    Deferred query(Map filters, QueryMode mode, QueryOptions options);

    Deferred queryFiltered(Selector component1, Map component2);

    Deferred queryFlow(Map component1, QueryMode component2, QueryOptions component3);

    Deferred queryOrdered(List component1, QueryMode component2);

    /**
     * Passes QueryMode.DEFAULT and the shared QueryDefaults.options, so a caller supplies only the
     * filter map.
     */
    static Deferred queryDefault(DataSource dataSource, Map filters) {
        return dataSource.query(filters, QueryMode.DEFAULT, QueryDefaults.options);
    }

    Deferred insertAll(List component1, List component2, List component3);

    void close();
}
