package app.bridge;

import channel.MethodReply;

import java.util.List;

import results.ResultData;

/**
 * Answers a scanner reply on the main thread. Kind 0: the pending analysis reply gets the barcode
 * list; kind 1: it gets the error text; kind 2: a start reply gets the scanner's ResultData;
 * kind 3: a start reply gets the exception.
 */
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public MainThreadTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
            case 1: {
                ScannerActivity owner = (ScannerActivity) first;
                MethodReply reply = owner.analysisReply;
                owner.analysisReply = null;
                if (reply == null) return;
                if (kind == 0) reply.success((List) second);
                else reply.error("analyze", (String) second, null);
                return;
            }
            case 2:
                ((MethodReply) first).success(((ResultData) second).toMap());
                return;
            default: {
                Exception error = (Exception) first;
                ((MethodReply) second).error("start", error.getMessage(), null);
            }
        }
    }
}
