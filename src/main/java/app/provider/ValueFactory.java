package app.provider;

/**
 * Kind 0 gives the value it holds; kind 2 holds a provider and gives what that provider gives.
 */
public final class ValueFactory implements Provider {
    public final int kind;
    public final Object value;

    public ValueFactory(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object get() {
        return kind == 2 ? ((Provider) value).get() : value;
    }
}
