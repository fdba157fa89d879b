/*
 * Runs on the UI thread after an order is placed: it shows a toast, reads the order number from
 * the server response, opens PaymentActivity with the order details and finishes the checkout
 * screen. The owning PaymentRequest supplies the PayActivity. The activity's shippingFee and
 * shippingMethodName are read when this runs, not when the request was made.
 */
package app.payment;

import android.content.Intent;
import android.widget.Toast;

import com.telvario.shop.PayActivity;
import com.telvario.shop.PaymentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OrderSuccessRunnable implements Runnable {

    public final PaymentRequest owner;
    public final JSONObject response;
    public final String totalAmount;
    public final String userName;
    public final String userPhone;
    public final String address;
    public final JSONArray items;

    public OrderSuccessRunnable(PaymentRequest owner, JSONObject response, String totalAmount, String userName, String userPhone, String address, JSONArray items) {
        this.owner = owner;
        this.response = response;
        this.totalAmount = totalAmount;
        this.userName = userName;
        this.userPhone = userPhone;
        this.address = address;
        this.items = items;
    }

    @Override
    public final void run() {
        PayActivity activity = (PayActivity) this.owner.activity;
        Toast.makeText(activity, "\ud83c\udf89 \u4e0b\u5355\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
        // Looks for order_no at the top level first, then under data. For example,
        // {"data":{"order_no":"A1"}} gives A1, and a response with neither gives an empty string.
        String orderNo = this.response.optString("order_no", "");
        if (orderNo.isEmpty()) {
            JSONObject data = this.response.optJSONObject("data");
            if (data != null) {
                orderNo = data.optString("order_no", "");
            }
        }

        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("total_amount", this.totalAmount);
        // The fee is sent as text, so a fee of 10 becomes "10".
        intent.putExtra("shipping_fee", String.valueOf(activity.shippingFee));
        intent.putExtra("shipping_method_name", activity.shippingMethodName);
        intent.putExtra("user_name", this.userName);
        intent.putExtra("user_phone", this.userPhone);
        intent.putExtra("address", this.address);
        // The items go as JSON text because a JSONArray cannot itself be put into an Intent extra.
        intent.putExtra("items_json", this.items.toString());
        activity.startActivity(intent);
        // Finishing after startActivity takes the checkout screen off the back stack, so Back does
        // not return to it.
        activity.finish();
    }
}
