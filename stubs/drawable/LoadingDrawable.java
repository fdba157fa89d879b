// Stand-in for a progress drawable internal merged into ShopTaskRunnable by the shrinker; compile only.
package drawable;

public class LoadingDrawable {
    public void animate(boolean start) {}

    public void invalidateSelf() {}
}
