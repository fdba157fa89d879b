/*
 * Switches the product detail gallery to the tapped thumbnail's image, dims the other thumbnails
 * and refreshes the position counter, all through fields of the ProductDetailActivity it holds.
 */
package app.payment;

import android.view.View;
import android.widget.TextView;

import com.telvario.shop.ProductDetailActivity;

public final class ThumbnailClickListener implements View.OnClickListener {
    public final ProductDetailActivity activity;
    /**
     * This is the position of this thumbnail's image in activity.imageUrls, fixed when the
     * listener is made.
     */
    public final int index;

    public ThumbnailClickListener(ProductDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        String[] imageUrls = this.activity.imageUrls;
        int selected = this.index;
        // A null image list, an out-of-range index, or the image already shown makes the click a
        // no-op.
        if (imageUrls == null || selected < 0 || selected >= imageUrls.length || selected == this.activity.currentImageIndex) {
            return;
        }
        // The image is shown through the activity first; the thumbnails and counter below only
        // reflect the chosen index.
        this.activity.showImage(selected);
        // Assumes thumbnail children line up with image indices. The selected one is fully opaque
        // and the rest are at half alpha.
        for (int childIndex = 0; childIndex < this.activity.thumbnailContainer.getChildCount(); childIndex++) {
            this.activity.thumbnailContainer.getChildAt(childIndex).setAlpha(childIndex == selected ? 1.0f : 0.5f);
        }
        // A hidden counter is left stale; it is only rewritten while it is visible.
        if (this.activity.imageCounterView.getVisibility() == View.VISIBLE) {
            TextView counterView = this.activity.imageCounterView;
            // The counter is 1-based. Example: index 2 of 5 images shows "3/5".
            counterView.setText((selected + 1) + "/" + this.activity.imageUrls.length);
        }
    }
}
