// Stand-in for an EmojiCompat internal merged into UiTaskRunnable by the shrinker; compile only.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public class m_2 extends h_2 {
    public Object d;
    public Executor f_2;
}
