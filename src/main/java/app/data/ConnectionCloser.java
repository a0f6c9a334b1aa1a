/*
 * Closes a connection's session as a coroutine body. invoke builds a fresh copy through create,
 * bound to the same Connection, and runs invokeSuspend on it with Unit. invokeSuspend closes the
 * session only when one is set.
 */
package app.data;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ConnectionCloser extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Connection connection;

    public ConnectionCloser(Continuation completion, Connection connection) {
        super(2, completion);
        this.connection = connection;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        CoroutineScope scope = (CoroutineScope) receiver;
        ConnectionCloser copy = (ConnectionCloser) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The copy's return value is dropped, so invoke returns Unit whatever the body produced.
        copy.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ConnectionCloser(completion, connection);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown here, before any close is tried.
        ResultKt.throwOnFailure(result);
        Session session = connection.session;
        if (session != null) {
            session.close();
        }
        return Unit.INSTANCE;
    }
}
