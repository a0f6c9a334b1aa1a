package app.data;

/**
 * A connection to the data store and its session, if one is open.
 */
public final class Connection {
    public Session session;

    public Connection(Session session) {
        this.session = session;
    }
}
