// Stand-in for an AppCompat drawable manager internal merged into PaymentRequest by the shrinker; compile only.
package widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableResolver {
    /**
     * Always null, unlike AppCompat.
     */
    public Drawable getDrawable(Context context, int id) { return null; }
}
