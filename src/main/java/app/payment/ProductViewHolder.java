/*
 * Holds a product row's image and text views, so recycled rows skip view lookups.
 */
package app.payment;

import android.widget.ImageView;
import android.widget.TextView;

public final class ProductViewHolder {
    public ImageView image;
    public TextView name;
    public TextView price;
    public TextView features;
}
