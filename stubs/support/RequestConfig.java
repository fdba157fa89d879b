// Stand-in for a task runner internal merged into ShopTaskRunnable by the shrinker; compile only.
package support;

public class RequestConfig {
    public Object executor;
}
