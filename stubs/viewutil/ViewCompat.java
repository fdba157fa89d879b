// Stand-in for a ViewCompat internal merged into ShopTaskRunnable by the shrinker; compile only.
package viewutil;

import java.util.WeakHashMap;

public class ViewCompat {
    public static WeakHashMap animatorMap;
}
