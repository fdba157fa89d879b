// Stand-in for a RecyclerView internal merged into ShopTaskRunnable by the shrinker; compile only.
package recycler;

import android.view.View;

public class AnimatedViewHolder {
    public View itemView;
}
