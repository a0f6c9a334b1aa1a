package app.data;

/**
 * Coroutine body that closes the connection's session. create() builds a fresh instance for each
 * invocation, so each run starts from its own state.
 */
public final class ConnectionCloser extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Connection connection;

    public ConnectionCloser(kotlin.coroutines.Continuation completion, Connection connection) {
        super(2, completion);
        this.connection = connection;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) o;
        ConnectionCloser copy = (ConnectionCloser) create(scope, (kotlin.coroutines.Continuation) o1);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        copy.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new ConnectionCloser(completion, connection);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resumption result is rethrown here, before anything is closed.
        kotlin.ResultKt.throwOnFailure(result);
        Session session = connection.session;
        // A connection without a session is left as it is; nothing is closed and nothing fails.
        if (session != null) {
            session.close();
        }
        return kotlin.Unit.INSTANCE;
    }
}
