package app.data;

/**
 * Turns items into stored rows; supplied by the caller.
 */
public interface ItemMapper {
}
