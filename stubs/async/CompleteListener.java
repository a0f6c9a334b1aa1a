// Stand-in for Play services' OnCompleteListener.
package async;

public interface CompleteListener {
    void onComplete(PendingTask task);
}
