// Stand-in for Kotlin's SuspendLambda: a coroutine body that its caller creates and runs.
package suspending;

import continuations.Continuation;

public abstract class SuspendLambda implements Continuation {
    protected SuspendLambda(int arity, Continuation completion) {}

    public abstract Continuation create(Continuation completion, Object value);

    public abstract Object invokeSuspend(Object result);
}
