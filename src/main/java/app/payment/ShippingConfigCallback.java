/*
 * Applies server results on the checkout screen. A shipping config result is saved to the app's
 * private preferences, then applied to the screen on the UI thread. A coupon array is stored on
 * PayActivity before ActionRunnable 4 is posted.
 */
package app.payment;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvario.shop.PayActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import runnables.ActionRunnable;

/**
 * kind 0 handles the shipping config response. Any other kind treats the result as the available
 * coupon array.
 */
public final class ShippingConfigCallback implements ResultListener {

    public final int kind;
    public final PayActivity activity;

    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 0: {
                JSONObject data = (JSONObject) result;
                // A missing shipping_enabled key keeps the activity's current value, so a response
                // without the key does not change the setting.
                boolean enabled = data.optBoolean("shipping_enabled", activity.shippingEnabled);
                SharedPreferences prefs = activity.getSharedPreferences("telvario_prefs", Context.MODE_PRIVATE);
                // apply() saves in the background, so this callback does not wait for the disk
                // write.
                prefs.edit().putBoolean("shipping_enabled", enabled).apply();
                // The flag and the section's visibility are both set later on the UI thread by
                // ShippingVisibilityRunnable.
                activity.runOnUiThread(new ShippingVisibilityRunnable(this, enabled));
                break;
            }
            default: {
                JSONArray coupons = (JSONArray) result;
                // The coupons are stored before the runnable is posted, so the field is already
                // set when that UI task runs.
                activity.availableCoupons = coupons;
                activity.runOnUiThread(new ActionRunnable(4, this));
                break;
            }
        }
    }

    @Override
    public final void onError(String error) {
        // Failures are ignored.
    }

    public ShippingConfigCallback(PayActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

}
