// Stand-in for a Lifecycle.Event internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.lifecycle;

public enum k_2 {
    ON_PAUSE,
    ON_STOP
}
