// Stand-in for a RecyclerView internal merged into ShopTaskRunnable by the shrinker; compile only.
package recycler;

public class PendingMoveInfo {
    public AnimatedViewHolder holder;
}
