// Stand-in for a task runner internal merged into ShopTaskRunnable by the shrinker; compile only.
package tasks;

public class TaskInfo {
    public TaskRunner taskRunner;
}
