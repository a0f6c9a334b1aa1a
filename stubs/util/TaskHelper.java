// Stand-in for Play services' Tasks.forException.
package util;

import async.PendingTask;
import async.TaskSource;

public final class TaskHelper {
    private TaskHelper() {}

    public static PendingTask failedTask(Exception exception) {
        TaskSource source = new TaskSource();
        source.setException(exception);
        return source.task;
    }
}
