package app.data;

import coroutines.PendingResult;

import java.util.List;

/**
 * The repository's data access: each call returns a result to await.
 */
public interface SyncDao {
    PendingResult loadDevice();

    PendingResult save(List items, ItemMapper mapper);

    PendingResult sync();
}
