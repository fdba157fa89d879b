// Stand-in for a Toolbar internal merged into ShopTaskRunnable and DispatchingClickListener by the shrinker; compile only.
package androidx.appcompat.widget;

/**
 * Not a view, unlike Toolbar, which is a ViewGroup.
 */
public class Toolbar {
    public ActionMenuView menuView;
    public widget.ExpandedViewPresenter expandedMenuPresenter;
}
