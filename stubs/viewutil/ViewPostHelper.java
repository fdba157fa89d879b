// Stand-in for a ViewCompat internal merged into ShopTaskRunnable by the shrinker; compile only.
package viewutil;

import android.view.View;

public class ViewPostHelper {
    /**
     * Drops the action; ViewCompat posts it.
     */
    public static void postOnAnimation(View view, Runnable action) {}

    public static void postOnAnimationDelayed(View view, Runnable action, long delayMillis) {}
}
