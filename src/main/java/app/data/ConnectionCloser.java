package app.data;

/**
 * Coroutine body that closes the connection's session. create() builds a fresh instance for each
 * invocation, so each run starts from its own state.
 */
public final class ConnectionCloser extends suspending.SuspendLambda implements kotlin.jvm.functions.Function2 {
    public final Connection connection;

    public ConnectionCloser(continuations.Continuation completion, Connection connection) {
        super(2, completion);
        this.connection = connection;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        coroutines.CoroutineScope scope = (coroutines.CoroutineScope) o;
        ConnectionCloser copy = (ConnectionCloser) create((continuations.Continuation) o1, scope);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        copy.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final continuations.Continuation create(continuations.Continuation completion, Object value) {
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
