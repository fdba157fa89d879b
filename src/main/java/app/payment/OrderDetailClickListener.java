/*
 * Click handler for OrderDetailActivity: mode 0 closes the screen, and any other mode starts a
 * tracking query.
 */
package app.payment;

import android.view.View;

import com.telvario.shop.OrderDetailActivity;

public final class OrderDetailClickListener implements View.OnClickListener {
    public final int mode;
    public final OrderDetailActivity activity;

    public OrderDetailClickListener(OrderDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is special; every other mode value, not just 1, runs queryTracking.
        switch (mode) {
            case 0:
                activity.finish();
                break;
            default:
                activity.queryTracking();
                break;
        }
    }
}
