// Stand-in for an EmojiCompat internal merged into UiTaskRunnable by the shrinker; compile only.
package emoji;

import android.content.Context;

import fonts.FontEmojiConfig;

public class EmojiConfigFactory {
    public static FontEmojiConfig create(Context context) { return null; }
}
