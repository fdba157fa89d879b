// Stand-in for a RecyclerView internal merged into ShopTaskRunnable by the shrinker; compile only.
package recycler;

import java.util.ArrayList;

public class DefaultItemAnimator extends ItemAnimator {
    /**
     * Lists stay null here; RecyclerView's animator creates them empty.
     */
    public ArrayList pendingRemovals;
    public ArrayList pendingChanges;
    public ArrayList pendingMoves;
    public ArrayList pendingAdditions;
    public ArrayList removeAnimations;
    public ArrayList changesList;
    public ArrayList movesList;
    public ArrayList additionsList;
    public long removeDuration;
    public long changeDuration;
    public long moveDuration;
}
