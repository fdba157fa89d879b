package app.payment;

import android.view.View;
import android.widget.TextView;

import com.telvario.shop.PayActivity;

import org.json.JSONObject;

/**
 * Click handler for one row in couponOptionsContainer. It stores the row's option and discount on
 * the activity, then highlights only the clicked row.
 */
public final class ShippingOptionClickListener implements View.OnClickListener {

    public final PayActivity activity;
    public final JSONObject option;
    public final double discount;
    public final TextView view;

    public ShippingOptionClickListener(PayActivity activity, JSONObject option, double discountFeeValue, TextView optionView) {
        this.activity = activity;
        this.option = option;
        this.discount = discountFeeValue;
        this.view = optionView;
    }

    @Override
    public final void onClick(View clickedView) {
        PayActivity activity = this.activity;
        activity.selectedCoupon = option;
        // A null option clears the selection, so the discount becomes 0 whatever value was passed
        // in.
        activity.discountAmount = (option != null) ? discount : 0.0D;
        activity.refreshCouponDisplay();
        activity.updateTotalDisplay();
        // Every child is reset to the unselected style first. Each child is cast to TextView, so
        // the container must hold only TextViews.
        for (int i = 0; i < activity.couponOptionsContainer.getChildCount(); i++) {
            View view1 = activity.couponOptionsContainer.getChildAt(i);
            view1.setBackgroundResource(2131165310);
            ((TextView) view1).setTextColor(-7433550);
        }
        view.setBackgroundResource(2131165309);
        view.setTextColor(-1);
    }
}
