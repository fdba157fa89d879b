// Stand-in for a RecyclerView internal merged into ShopTaskRunnable by the shrinker; compile only.
package recycler;

import java.util.ArrayList;

public class AnimationBatchRunnable implements Runnable {
    /**
     * Empty here; RecyclerView's animator animates each item in the batch.
     */
    public AnimationBatchRunnable(DefaultItemAnimator animator, ArrayList batch, int kind) {}

    @Override
    public void run() {}
}
