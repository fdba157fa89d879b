// Stand-in for a Fragment internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

public class d_2 {
    public ViewGroup a;
    public View b;
    public Signal c;

    public interface Signal {
        void d();
    }
}
