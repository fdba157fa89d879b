// Stand-in for a RecyclerView internal merged into ShopTaskRunnable by the shrinker; compile only.
package recycler;

public class PendingChangeInfo {
    public AnimatedViewHolder holder;
}
