// Stand-in for a FragmentManager internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.fragment.app;

public class FragmentManager {
    /**
     * Does nothing; the real one runs queued fragment transactions and returns whether any ran.
     */
    public void execPendingActions(boolean allowStateLoss) {}
}
