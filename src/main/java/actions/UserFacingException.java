package actions;

/**
 * A failure whose message is meant for the user as it is.
 */
public final class UserFacingException extends RuntimeException {
    public UserFacingException(String message, int flags) {
        super(message);
    }
}
