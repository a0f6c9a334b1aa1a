package app.core;

/**
 * The update server answered with a status other than 200.
 */
public final class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
