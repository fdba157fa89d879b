// Stand-in for an AppCompat menu internal merged into ShopTaskRunnable by the shrinker; compile only.
package support;

public class OverflowMenuPopup {
    public void show() {}
}
