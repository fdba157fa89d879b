/*
 * Handles a tap on one coupon row of the checkout screen. It writes the coupon and its discount
 * into the shared PayActivity fields selectedCoupon and discountAmount, then asks the activity to
 * redraw the coupon label and the total from those fields. Last, it restyles the container's rows
 * so only the tapped one looks selected.
 */
package app.payment;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telvario.shop.PayActivity;
import com.telvario.shop.R;

import org.json.JSONObject;

/**
 * Click handler for one row in couponOptionsContainer. It stores the row's coupon and discount on
 * the activity, then highlights only the clicked row.
 */
public final class CouponOptionClickListener implements View.OnClickListener {

    public final PayActivity activity;
    public final JSONObject coupon;
    public final double discount;
    public final TextView optionView;

    public CouponOptionClickListener(PayActivity activity, JSONObject coupon, double discount, TextView optionView) {
        this.activity = activity;
        this.coupon = coupon;
        this.discount = discount;
        this.optionView = optionView;
    }

    @Override
    public final void onClick(View clickedView) {
        activity.selectedCoupon = coupon;
        // A null coupon clears the selection, so the discount becomes 0 whatever value was passed
        // in.
        activity.discountAmount = (coupon != null) ? discount : 0.0D;
        // Both redraws read the fields set just above, so they must run after the assignments; the
        // total subtracts discountAmount.
        activity.refreshCouponDisplay();
        activity.updateTotalDisplay();
        // Every child is reset to the unselected style first. Each child is cast to TextView, so
        // the container must hold only TextViews.
        for (int i = 0; i < activity.couponOptionsContainer.getChildCount(); i++) {
            View child = activity.couponOptionsContainer.getChildAt(i);
            child.setBackgroundResource(R.drawable.option_unselected_bg);
            ((TextView) child).setTextColor(-7433550);
        }
        // This is styled after the reset loop so the tapped row is not overwritten.
        optionView.setBackgroundResource(R.drawable.option_selected_bg);
        optionView.setTextColor(Color.WHITE);
    }
}
