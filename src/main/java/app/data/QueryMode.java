package app.data;

/**
 * How a query reads the stored data.
 */
public enum QueryMode {
    DEFAULT
}
