// Stand-in for an EmojiCompat internal merged into UiTaskRunnable by the shrinker; compile only.
package emoji;

public class BackgroundDefaultLoader {
    public Object context;
}
