// Stand-in for Kotlin's SuspendLambda: a coroutine body with its arity and completion.
package suspending;

import continuations.Continuation;

public abstract class SuspendLambda implements Continuation {
    public final int arity;
    public final Continuation completion;

    protected SuspendLambda(int arity, Continuation completion) {
        this.arity = arity;
        this.completion = completion;
    }

    public abstract Continuation create(Continuation completion, Object value);

    public abstract Object invokeSuspend(Object result);

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
        } catch (Throwable t) {
            outcome = D1.g0_2.a(t);
        }
        if (completion != null) completion.resumeWith(outcome);
    }
}
