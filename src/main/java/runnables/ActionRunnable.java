/*
 * Performs one UI-thread step chosen by kind, and the type of target depends on kind. Kind 4 takes
 * a ShippingConfigCallback, kinds 5 and 7 a PaymentStatusCallback, kind 6 a ShopTaskRunnable
 * wrapping a PaymentActivity, and any other kind an Activity. A wrong pairing fails with
 * ClassCastException.
 */
package runnables;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.payment.PaymentStatusCallback;
import app.payment.ShippingConfigCallback;
import app.payment.CouponOptionClickListener;
import app.payment.ShopTaskRunnable;

import com.telvario.shop.MainActivity;
import com.telvario.shop.PayActivity;
import com.telvario.shop.PaymentActivity;
import com.telvario.shop.R;

import org.json.JSONObject;

/**
 * UI-thread actions. kind 4 renders the available coupons, 5 to 7 report payment outcomes, and any
 * other kind leaves the splash for the main screen.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                PayActivity activity = ((ShippingConfigCallback) target).activity;
                // The container is cleared first so running this again replaces the rows instead
                // of appending duplicates.
                activity.couponOptionsContainer.removeAllViews();
                for (int i = 0; i < activity.availableCoupons.length(); i++) {
                    JSONObject coupon = activity.availableCoupons.optJSONObject(i);
                    // A coupon without a discount counts as 0; for example, discount 12.5 titled
                    // "Spring" gives the row "Spring  -¥12.50".
                    double discount = coupon.optDouble("discount", 0);
                    TextView option = new TextView(activity);
                    option.setText(coupon.optString("title", "优惠券") + "  -¥" + String.format("%.2f", discount));
                    option.setPadding(24, 16, 24, 16);
                    // Every row starts unselected, even if selectedCoupon is already set.
                    option.setBackgroundResource(R.drawable.option_unselected_bg);
                    option.setTextColor(-7433550);
                    // Each row captures its own coupon and amount; only TextViews go into the
                    // container, as CouponOptionClickListener's cast requires.
                    option.setOnClickListener(new CouponOptionClickListener(activity, coupon, discount, option));
                    activity.couponOptionsContainer.addView(option);
                }
                return;
            }
            case 5:
                ((PaymentStatusCallback) target).activity.showPaymentMessage("No QR code returned, try again");
                return;
            case 6:
                ((PaymentActivity) ((ShopTaskRunnable) target).target).showPaymentMessage("Payment timed out, tap to verify");
                return;
            case 7:
                ((PaymentStatusCallback) target).activity.showPaymentMessage("⚠️ Error, please retry");
                return;
            default: {
                Activity splash = (Activity) target;
                // The splash finishes after starting MainActivity so Back does not return to it.
                splash.startActivity(new Intent(splash, MainActivity.class));
                splash.finish();
                return;
            }
        }
    }
}
