// Stand-in for an auto-scroll helper internal merged into ShopTaskRunnable by the shrinker; compile only.
package autoscroll;

import android.view.View;

public class FlingController {
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public FlingScroller scroller;
    public View target;
    public View scrollTarget;

    /**
     * Always false here, whereas AutoScrollHelper's check holds while its scroller moves and the
     * target can still scroll.
     */
    public boolean shouldAnimate() { return false; }
}
