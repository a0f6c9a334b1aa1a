package app.data;

import kotlinx.coroutines.Deferred;

import java.util.List;

/**
 * The repository's data access: each call returns a result to await.
 */
public interface SyncDao {
    Deferred loadDevice();

    Deferred save(List items, ItemMapper mapper);

    Deferred sync();
}
