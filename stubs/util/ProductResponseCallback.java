// Stand-in for an EmojiCompat internal merged into UiTaskRunnable by the shrinker; compile only.
package util;

public class ProductResponseCallback {
    public Object context;
}
