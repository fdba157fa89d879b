// Stand-in for an AppCompat theme utils internal merged into PaymentRequest by the shrinker; compile only.
package widget;

import android.content.Context;
import android.content.res.ColorStateList;

public class ThemeColorResolver {
    /**
     * These stay null here; AppCompat fills them with state attributes.
     */
    public static int[] DISABLED_STATE_SET;
    public static int[] CHECKED_STATE_SET;
    public static int[] PRESSED_STATE_SET;
    public static int[] FOCUSED_STATE_SET;
    public static int[] EMPTY_STATE_SET;

    public static ColorStateList getThemeColorStateList(Context context, int attr) { return null; }

    public static int getThemeColor(Context context, int attr) { return 0; }

    public static int getDisabledThemeColor(Context context, int attr) { return 0; }
}
