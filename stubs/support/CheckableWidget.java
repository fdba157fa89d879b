// Stand-in for an AppCompat widget internal merged into ShopTaskRunnable by the shrinker; compile only.
package support;

public class CheckableWidget {
    public Runnable pendingAction;

    public void drawableStateChanged() {}
}
