package lambdas;

import kotlin.jvm.functions.Function1;

/**
 * Kind 5: formats one byte as two lowercase hex digits.
 */
public final class IndexedLambda implements Function1 {
    public final int kind;

    public IndexedLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        return String.format("%02x", ((Byte) value) & 0xff);
    }
}
