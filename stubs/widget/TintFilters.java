// Stand-in for an AppCompat drawable manager internal merged into PaymentRequest by the shrinker; compile only.
package widget;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class TintFilters {
    /**
     * Null here; AppCompat uses SRC_IN.
     */
    public static PorterDuff.Mode DEFAULT_MODE;

    public static PorterDuffColorFilter createColorFilter(int color, PorterDuff.Mode mode) { return null; }
}
