// Stand-in for a LifecycleRegistry internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.lifecycle;

public class s_2 {
    public void d(k_2 event) {}
}
