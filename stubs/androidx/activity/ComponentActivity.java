// Stand-in for a ComponentActivity internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.activity;

/**
 * Extends no Activity, unlike the real ComponentActivity, and superOnBackPressed does nothing.
 */
public class ComponentActivity {
    public static void superOnBackPressed(ComponentActivity activity) {}
}
