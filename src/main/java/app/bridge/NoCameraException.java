package app.bridge;

/**
 * No camera is bound to the scanner.
 */
public final class NoCameraException extends Exception {
}
