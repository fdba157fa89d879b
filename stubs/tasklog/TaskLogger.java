// Stand-in for a task runner internal merged into ShopTaskRunnable by the shrinker; compile only.
package tasklog;

import tasks.Task;
import tasks.TaskInfo;

public class TaskLogger {
    public static void log(Task task, TaskInfo queue, String message) {}

    /**
     * Null here; OkHttp returns the duration as text.
     */
    public static String formatDuration(long nanos) { return null; }
}
