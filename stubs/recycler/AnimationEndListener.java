// Stand-in for a RecyclerView internal merged into ShopTaskRunnable by the shrinker; compile only.
package recycler;

import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class AnimationEndListener extends AnimatorListenerAdapter {
    public AnimationEndListener(DefaultItemAnimator animator, AnimatedViewHolder holder, ViewPropertyAnimator propertyAnimator, View view) {}
}
