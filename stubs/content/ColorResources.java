// Stand-in for a ContextCompat internal merged into PaymentRequest by the shrinker; compile only.
package content;

import android.content.Context;
import android.content.res.ColorStateList;

public class ColorResources {
    /**
     * Always null; ContextCompat.getColorStateList returns the resource's list or throws if it is
     * missing.
     */
    public static ColorStateList getColorStateList(Context context, int id) { return null; }
}
