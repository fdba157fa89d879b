// Stand-in for a Fragment internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

public class ViewTransitionEnd {
    public ViewGroup container;
    public View view;
    public SpecialEffect effect;

    public interface SpecialEffect {
        void complete();
    }
}
