// Stand-in for an EmojiCompat internal merged into UiTaskRunnable by the shrinker; compile only.
package fonts;

public class FontEmojiConfig {
    public Object metadataLoader;
}
