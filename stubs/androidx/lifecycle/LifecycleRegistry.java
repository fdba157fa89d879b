// Stand-in for a LifecycleRegistry internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.lifecycle;

public class LifecycleRegistry {
    /**
     * Does nothing; the real registry moves its state and notifies observers.
     */
    public void handleLifecycleEvent(LifecycleEvent event) {}
}
