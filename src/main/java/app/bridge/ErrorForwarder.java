/*
 * Acts as a one-argument callback that moves a value onto the main thread inside a MainThreadTask,
 * together with the reply callback. Kind 0 expects a ResultData and any other kind expects an
 * Exception.
 */
package app.bridge;

import channel.MethodReply;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.Looper;

import results.ResultData;

public final class ErrorForwarder implements Function1 {
    public final int kind;
    public final MethodReply callback;

    public ErrorForwarder(MethodReply callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override 
     public final Object invoke(Object it) {
        switch (this.kind) {
            case 0:
                ResultData result = (ResultData)it;
                Intrinsics.checkNotNullParameter(result, "it");
                // The break keeps the result case from falling into the exception branch. Results
                // go out as MainThreadTask code 2 and exceptions as code 3.
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(2, callback, result)); break;
            default:
                Exception error = (Exception)it;
                Intrinsics.checkNotNullParameter(error, "it");
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(3, error, callback));
        }
        return Unit.INSTANCE;
    }
}
