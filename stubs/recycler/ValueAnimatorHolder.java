// Stand-in for a RecyclerView internal merged into ShopTaskRunnable by the shrinker; compile only.
package recycler;

import android.animation.ValueAnimator;

public class ValueAnimatorHolder {
    public int animationState;
    public ValueAnimator animator;
}
