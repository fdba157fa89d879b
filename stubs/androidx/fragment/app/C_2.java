// Stand-in for a FragmentManager internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.fragment.app;

public class C_2 {
    public void t(boolean force) {}
}
