/*
 * Routes an ApiClient reply for a product detail, a tracking lookup or the order list back to the
 * given activity's UI thread. It chooses the UiResultTask kind from this callback's kind.
 */
package common;

import android.app.Activity;

import app.payment.ResultListener;
import app.payment.UiResultTask;

import com.telvario.shop.OrderDetailActivity;

// kind 10: product detail, kind 8: tracking, any other kind: the order list.
public final class ProductResponseCallback implements ResultListener {
    public final int kind;
    public final Activity activity;

    public ProductResponseCallback(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        // On success the task kinds are 14 for detail, 6 for tracking and 8 for the order list;
        // data is passed on unchanged.
        switch (kind) {
            case 10:
                activity.runOnUiThread(new UiResultTask(this, 14, data));
                return;
            case 8:
                activity.runOnUiThread(new UiResultTask(this, 6, data));
                return;
            default:
                activity.runOnUiThread(new UiResultTask(this, 8, data));
                return;
        }
    }

    @Override
    public final void onError(String msg) {
        switch (kind) {
            // Detail errors are dropped with no message.
            case 10:
                return;
            case 8:
                // Kind 8 casts, so it must be built with an OrderDetailActivity; the error text
                // replaces the tracking status and the button is re-enabled.
                OrderDetailActivity detail = (OrderDetailActivity) activity;
                detail.runOnUiThread(() -> {
                    detail.trackingStatusView.setText(msg);
                    detail.trackingButton.setEnabled(true);
                });
                return;
            default:
                activity.runOnUiThread(new UiResultTask(this, 7, msg));
                return;
        }
    }
}
