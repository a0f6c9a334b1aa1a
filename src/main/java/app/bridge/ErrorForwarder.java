package app.bridge;

import android.os.Handler;
import android.os.Looper;

import results.ResultData;

/**
 * kind 0 expects a ResultData and every other kind expects an Exception. Both are handed to the
 * main looper, so callback is only used there.
 */
public final class ErrorForwarder implements X2.l_2 {
    public final int kind;
    public final C2.r_2 callback;

    public ErrorForwarder(C2.r_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override 
     public final Object i(Object it) {
        switch (this.kind) {
            case 0:
                ResultData result = (ResultData)it;
                Y2.g_2.e("it", (Object) result);
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(2, callback, result)); break;
            default:
                Exception error = (Exception)it;
                Y2.g_2.e("it", (Object)error);
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(3, error, callback));
        }
        return K2.n_2.a;
    }
}
