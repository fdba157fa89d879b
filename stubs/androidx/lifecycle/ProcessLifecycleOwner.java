// Stand-in for a ProcessLifecycleOwner internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.lifecycle;

/**
 * Fields only; the real owner updates them as activities start and resume and sends ON_PAUSE and
 * ON_STOP to its registry.
 */
public class ProcessLifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public LifecycleRegistry registry;
}
