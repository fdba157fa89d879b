// Stand-in for a RecyclerView internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.recyclerview.widget;

/**
 * Not a view, unlike RecyclerView, which is a ViewGroup.
 */
public class RecyclerView {
    public recycler.ItemAnimator itemAnimator;
    public boolean postedAnimatorRunner;
}
