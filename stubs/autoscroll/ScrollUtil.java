// Stand-in for an auto-scroll helper internal merged into ShopTaskRunnable by the shrinker; compile only.
package autoscroll;

import android.view.View;

public class ScrollUtil {
    public static void scrollBy(View target, int y) {}
}
