// Stand-in for a ProcessLifecycleOwner internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.lifecycle;

public class z_2 {
    public int a;
    public int b;
    public boolean c;
    public boolean d;
    public s_2 f;
}
