/*
 * Runs on the UI thread for ShippingConfigCallback. It stores the shipping flag on the
 * PayActivity, then shows the shipping section when the flag is true or sets it to GONE, removing
 * it from the layout, when false.
 */
package app.payment;

import android.view.View;

import com.telvario.shop.PayActivity;

public final class ShippingVisibilityRunnable implements Runnable {

    public final ShippingConfigCallback callback;
    public final boolean enabled;

    public ShippingVisibilityRunnable(ShippingConfigCallback callback, boolean enabled) {
        this.callback = callback;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        PayActivity activity = callback.activity;
        activity.shippingEnabled = enabled;
        View section = activity.shippingSection;
        // A null section is skipped, and the flag has already been stored above.
        if (section != null)
            section.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
