/*
 * Routes the result of an asynchronous request to the matching screen update on MainActivity,
 * picked by the mode fixed at construction. Mode 0 stores the shipping flag in private
 * preferences, mode 1 posts the coupon array to the UI thread, mode 2 rebuilds the category button
 * row, and any other mode replaces the product list and refreshes its adapter. Failures are only
 * logged, except in the product mode, which also posts the message to the UI thread.
 */
package app.payment;

import android.content.Context;
import android.util.Log;
import android.widget.Button;

import com.telvario.shop.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorLogger;

public final class ApiResultHandler implements ResultListener {
    /**
     * Picks the branch in both callbacks. Only 0, 1 and 2 have their own cases, so any other
     * value, even a wrong one, is treated as a product result rather than failing here.
     */
    public final int mode;
    public final MainActivity activity;

    public ApiResultHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        switch (mode) {
            case 0:
                // A missing or non-boolean key reads as false, so shipping stays disabled unless
                // the response sets it to true.
                boolean shippingEnabled = ((JSONObject) data).optBoolean("shipping_enabled", false);
                Log.d("STORE", "Shipping config: enabled=" + shippingEnabled);
                // Stored under the same key name as the JSON field. apply() updates the in-memory
                // preferences at once and writes to disk in the background.
                this.activity.getSharedPreferences("telvario_prefs", Context.MODE_PRIVATE).edit().putBoolean("shipping_enabled", shippingEnabled).apply();
                return;
            case 1:
                JSONArray coupons = (JSONArray) data;
                // The coupon array is not used here; it is handed to the UI thread with code 3.
                activity.runOnUiThread(new UiResultTask(this, 3, coupons));
                return;
            case 2:
                JSONArray categories = (JSONArray) data;
                try {
                    // The row is cleared first so a repeated load replaces the buttons instead of
                    // adding duplicates. If parsing fails partway, the buttons added before the
                    // failure stay on screen.
                    activity.categoryContainer.removeAllViews();
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject category = categories.getJSONObject(i);
                        // optString gives an empty string for a missing name or id, so such
                        // entries still get a button.
                        Button categoryButton = MainActivity.createCategoryButton(activity, category.optString("name"), category.optString("id"));
                        activity.categoryContainer.addView(categoryButton);
                    }
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("Category render error: "), "STORE", e);
                    return;
                }
            default:
                JSONArray products = (JSONArray) data;
                try {
                    // The list is emptied before parsing. A failure at index 3 leaves items 0 to 2
                    // in the list and skips notifyDataSetChanged.
                    activity.products.clear();
                    for (int i = 0; i < products.length(); i++) {
                        activity.products.add(products.getJSONObject(i));
                    }
                    activity.productAdapter.notifyDataSetChanged();
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("Product parse error: "), "STORE", e);
                    return;
                }
        }
    }

    @Override
    public final void onError(String msg) {
        switch (mode) {
            case 0:
                Log.d("STORE", "Failed to load shipping config: " + msg);
                return;
            case 1:
                Log.e("STORE", "loadCoupons error: " + msg);
                return;
            case 2:
                Log.e("STORE", "Load categories error: " + msg);
                return;
            default:
                Log.e("STORE", "Load products error: " + msg);
                // Of all the failures, only the product one reaches the user: the message is
                // posted to the UI thread with code 4.
                this.activity.runOnUiThread(new UiResultTask(this, 4, msg));
                return;
        }
    }
}
