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
        OrderDetailActivity activity = this.activity;
        switch (mode) {
            case 0:
                int i = OrderDetailActivity.DEFAULT_VALUE;
                activity.finish();
                break;
            default:
                int i2 = OrderDetailActivity.DEFAULT_VALUE;
                activity.queryTracking();
                break;
        }
    }
}
