// Stand-in for an EmojiCompat internal merged into UiTaskRunnable by the shrinker; compile only.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

import emoji.LoadCallback;

public class BackgroundLoaderCallback {
    public BackgroundLoaderCallback(LoadCallback callback, ThreadPoolExecutor executor) {}
}
