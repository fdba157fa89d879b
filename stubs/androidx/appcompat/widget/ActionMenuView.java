// Stand-in for an ActionMenuView internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.appcompat.widget;

/**
 * Not a view, unlike ActionMenuView, which is a LinearLayoutCompat.
 */
public class ActionMenuView {
    public support.OverflowMenuPopup overflowPopup;
}
