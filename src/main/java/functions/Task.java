package functions;

/**
 * A unit of background work whose result, or failure, is handed back to the caller.
 */
public interface Task {
    Object execute();
}
