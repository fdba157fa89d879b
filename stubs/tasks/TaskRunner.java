// Stand-in for a task runner internal merged into ShopTaskRunnable by the shrinker; compile only.
package tasks;

import java.util.logging.Logger;

import support.RequestConfig;

public class TaskRunner {
    public static Logger logger;
    public RequestConfig backend;

    public Task awaitTaskToRun() { return null; }

    /**
     * Runs nothing here, unlike OkHttp's TaskRunner.
     */
    public static void runTask(TaskRunner runner, Task task) {}
}
