// Stand-in for an EmojiCompat internal merged into UiTaskRunnable by the shrinker; compile only.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

/**
 * Fields only; the real loader fetches the emoji font through a FontRequest.
 */
public class FontRequestMetadataLoader extends MetadataRepoLoader {
    public Object lock;
    public Executor executor;
}
