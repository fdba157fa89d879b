/*
 * Handles every tap on the PayActivity checkout screen, with the mode choosing the action. Modes
 * 0–3 toggle the transport and region choices: each stores a flag on the activity and swaps the
 * selected and unselected styling between the paired views. Mode 4 validates the form, computes
 * the order total, builds a JSON order body and posts it, passing a PaymentRequest as the handler.
 * Any other mode clears the selected coupon and resets the coupon option styling. Mode 4 reads the
 * flags written by modes 0–3 at the moment of submission.
 */
package app.payment;

import okhttp3.Request;
import okhttp3.RequestBody;
import util.ErrorLogger;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvario.shop.PayActivity;
import com.telvario.shop.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

public final class PayClickListener implements View.OnClickListener {
    public final int mode;
    public final PayActivity activity;

    public PayClickListener(PayActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Each pair of options is exclusive: the chosen view gets the selected background
                // and white text, and its partner gets the unselected background and the shared
                // unselected text color -7433550.
                activity.expressTransport = true;
                activity.transExpressView.setBackgroundResource(R.drawable.option_selected_bg);
                activity.transExpressView.setTextColor(Color.WHITE);
                activity.transLogisticsView.setBackgroundResource(R.drawable.option_unselected_bg);
                activity.transLogisticsView.setTextColor(-7433550);
                break;
            case 1:
                activity.expressTransport = false;
                activity.transLogisticsView.setBackgroundResource(R.drawable.option_selected_bg);
                activity.transLogisticsView.setTextColor(Color.WHITE);
                activity.transExpressView.setBackgroundResource(R.drawable.option_unselected_bg);
                activity.transExpressView.setTextColor(-7433550);
                break;
            case 2:
                activity.internationalRegion = false;
                activity.regionDomesticView.setBackgroundResource(R.drawable.option_selected_bg);
                activity.regionDomesticView.setTextColor(Color.WHITE);
                activity.regionInternationalView.setBackgroundResource(R.drawable.option_unselected_bg);
                activity.regionInternationalView.setTextColor(-7433550);
                break;
            case 3:
                activity.internationalRegion = true;
                activity.regionInternationalView.setBackgroundResource(R.drawable.option_selected_bg);
                activity.regionInternationalView.setTextColor(Color.WHITE);
                activity.regionDomesticView.setBackgroundResource(R.drawable.option_unselected_bg);
                activity.regionDomesticView.setTextColor(-7433550);
                break;
            case 4:
                // Every input is trimmed, so a field that holds only spaces counts as empty in the
                // checks below.
                String userName = activity.nameInput.getText().toString().trim();
                String userPhone = activity.phoneInput.getText().toString().trim();
                String detailAddress = activity.addressInput.getText().toString().trim();
                String remark = activity.remarkInput.getText().toString().trim();
                String zipcode = activity.zipInput.getText().toString().trim();
                
                // The region and transport labels are read from the flags at submit time and
                // become the bracketed prefix of the address.
                String region = activity.internationalRegion ? "\u56fd\u9645" : "\u56fd\u5185";
                String transport = activity.expressTransport ? "\u5feb\u9012" : "\u7269\u6d41";

                // The checks run in order and stop at the first failure with a toast; nothing is
                // sent and the button is left alone unless every check passes.
                if (userName.isEmpty()) {
                    Toast.makeText(activity, "\u8bf7\u8f93\u5165\u6536\u8d27\u4eba\u59d3\u540d", Toast.LENGTH_SHORT).show();
                } else if (userPhone.isEmpty()) {
                    Toast.makeText(activity, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
                } else if (userPhone.length() != 11) {
                    Toast.makeText(activity, "\u624b\u673a\u53f7\u5fc5\u987b\u4e3a11\u4f4d", Toast.LENGTH_SHORT).show();
                } else if (detailAddress.isEmpty()) {
                    Toast.makeText(activity, "\u8bf7\u8f93\u5165\u6536\u8d27\u5730\u5740", Toast.LENGTH_SHORT).show();
                } else {
                    // With region label R, transport label T and address "X", this gives "[R/T]
                    // X". A non-empty remark input is then appended after a separator and a label,
                    // while the zip input is sent separately under the "remark" key.
                    String finalAddress = "[" + region + "/" + transport + "] " + detailAddress;
                    if (!remark.isEmpty()) {
                        finalAddress += " | \u90ae\u7bb1:" + remark;
                    }
                    // The placeholder address text is replaced only in the address handed to the payment step
                    String shippingAddress = detailAddress.equals("\u8bf7\u586b\u5199\u6536\u8d27\u5730\u5740")
                            ? "\u6d4b\u8bd5\u5730\u5740(\u8bf7\u4fee\u6539)" : detailAddress;
                    
                    // A null totalAmount is treated as "0"; if the string does not parse, the
                    // exception is swallowed and goodsTotal stays 0.
                    double goodsTotal = 0;
                    try {
                        String amountStr = activity.totalAmount != null ? activity.totalAmount : "0";
                        goodsTotal = Double.parseDouble(amountStr);
                    } catch (Exception e) {}
                    
                    // The total is goods plus shipping minus discount, clamped at zero: 100 + 12 -
                    // 20 gives "92.00", and 10 + 0 - 30 gives "0.00". Locale.US keeps the decimal
                    // point a dot whatever the device locale is.
                    String finalOrderTotal = String.format(Locale.US, "%.2f", Math.max(0, goodsTotal + activity.shippingFee - activity.discountAmount));

                    // The order always carries exactly one line item, the product shown on this
                    // screen; if building it throws, the array is sent empty.
                    JSONArray itemsArr = new JSONArray();
                    try {
                        JSONObject itemJson = new JSONObject();
                        itemJson.put("product_id", activity.productId);
                        itemJson.put("product_name", activity.productName);
                        itemJson.put("spec", activity.specName);
                        itemJson.put("quantity", activity.quantity);
                        itemJson.put("price", activity.unitPrice);
                        itemsArr.put(itemJson);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex, new StringBuilder("build items error: "), "MAPLEMART", ex);
                    }

                    // The user id and buyer email come from the stored login profile; with no
                    // saved login, both are sent as empty strings.
                    SharedPreferences userPrefs = activity.getSharedPreferences("telvario_prefs", Context.MODE_PRIVATE);
                    String userId = userPrefs.getString("user_id", "");

                    JSONObject orderData = new JSONObject();
                    try {
                        orderData.put("user_id", userId);
                        orderData.put("user_name", userName);
                        orderData.put("user_phone", userPhone);
                        orderData.put("address", finalAddress);
                        orderData.put("buyer_email", userPrefs.getString("email", ""));
                        orderData.put("remark", zipcode);
                        orderData.put("total_amount", finalOrderTotal);
                        orderData.put("shipping_fee", String.valueOf(activity.shippingFee));
                        orderData.put("shipping_method_name", activity.shippingMethodName);
                        orderData.put("items", itemsArr);
                        
                        // Coupon ids are added only when a coupon is selected, and optInt yields 0
                        // for a missing key.
                        if (activity.selectedCoupon != null) {
                            orderData.put("coupon_id", activity.selectedCoupon.optInt("id"));
                            orderData.put("user_coupon_id", activity.selectedCoupon.optInt("user_coupon_id"));
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex, new StringBuilder("build body error: "), "MAPLEMART", ex);
                    }

                    // Disabling the button before enqueuing stops repeated taps from posting the
                    // same order again while the request is in flight.
                    activity.submitButton.setEnabled(false);
                    activity.submitButton.setText("\u63d0\u4ea4\u4e2d...");

                    ApiClient apiClient = ApiClient.getInstance();
                    // PaymentRequest gets the same total, contact fields and items, but with the
                    // substituted shipping address, and it is given to enqueueObject as the
                    // request's handler.
                    PaymentRequest orderRequest = new PaymentRequest(activity, finalOrderTotal, userName, userPhone, shippingAddress, itemsArr);
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://shop.example/api/orders");
                    requestBuilder.method("POST", RequestBody.create(orderData.toString(), ApiClient.jsonMediaType));
                    apiClient.enqueueObject(requestBuilder.build(), orderRequest);
                }
                break;
            default:
                // The coupon and the discount are both cleared before the refresh, so the
                // displayed total matches an order that is built without coupon ids.
                activity.selectedCoupon = null;
                activity.discountAmount = 0;
                activity.refreshCouponDisplay();
                activity.updateTotalDisplay();
                // Every child of the coupon container is reset to the unselected style, so each
                // child must be a TextView or the cast throws.
                for (int i = 0; i < activity.couponOptionsContainer.getChildCount(); i++) {
                    View child = activity.couponOptionsContainer.getChildAt(i);
                    child.setBackgroundResource(R.drawable.option_unselected_bg);
                    ((TextView) child).setTextColor(-7433550);
                }
                break;
        }
    }
}
