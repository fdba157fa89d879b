// Stand-in for a task runner internal merged into ShopTaskRunnable by the shrinker; compile only.
package tasks;

public class Task {
    public TaskInfo queue;
}
