package lambdas;

/**
 * Kind 5: formats one byte as two lowercase hex digits.
 */
public final class IndexedLambda implements X2.l_2 {
    public final int kind;

    public IndexedLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object i(Object value) {
        return String.format("%02x", ((Byte) value) & 0xff);
    }
}
