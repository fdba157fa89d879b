// Stand-in for an EmojiCompat internal merged into UiTaskRunnable by the shrinker; compile only.
package androidx.emoji2.text;

public class h_2 {
    public void n(j_2 callback) {}
}
