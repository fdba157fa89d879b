// Stand-in for an EmojiCompat internal merged into UiTaskRunnable by the shrinker; compile only.
package emoji;

public class LoadCallback {
    public void onFailed(Throwable throwable) {}
}
