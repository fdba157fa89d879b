// Stand-in for a Lifecycle.Event internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.lifecycle;

/**
 * Only two constants; Lifecycle.Event also has ON_CREATE, ON_START, ON_RESUME, ON_DESTROY and
 * ON_ANY.
 */
public enum LifecycleEvent {
    ON_PAUSE,
    ON_STOP
}
