// Stand-in for a StaggeredGridLayoutManager internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    /**
     * Does nothing and returns void; the real one returns whether it found gaps.
     */
    public void checkForGaps() {}
}
