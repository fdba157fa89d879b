// Stand-in for an EmojiCompat internal merged into UiTaskRunnable by the shrinker; compile only.
package androidx.emoji2.text;

/**
 * A class whose load does nothing; EmojiCompat.MetadataRepoLoader is an interface whose load must
 * report to its callback.
 */
public class MetadataRepoLoader {
    public void load(BackgroundLoaderCallback callback) {}
}
