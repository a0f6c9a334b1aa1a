package app.data;

/**
 * Gives its data access object; supplied by the caller.
 */
public interface SyncRepository {
    SyncDao dao();
}
