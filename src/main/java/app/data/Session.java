package app.data;

/**
 * An open session of a connection; supplied by the caller.
 */
public interface Session {
    void close();
}
