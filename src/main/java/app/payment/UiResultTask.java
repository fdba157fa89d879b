/*
 * Runs on the main thread as the common delivery step for many asynchronous results. kind selects
 * a branch, target is cast to the callback or owner object that branch expects, and payload is
 * cast to the value it consumes. Branches cover generic ResultListener delivery, coupon and order
 * list rendering, tracking and product-detail updates, payment QR and status handling, failure
 * toasts, serial executor stepping and font delivery. The kind, target type and payload type must
 * agree, or the casts throw ClassCastException at run time. Most branches read and write public
 * fields and views of the activity held by the target, so they rely on running on the UI thread.
 */
package app.payment;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvario.shop.MainActivity;
import com.telvario.shop.OrderDetailActivity;
import com.telvario.shop.OrderListActivity;
import com.telvario.shop.PayActivity;
import com.telvario.shop.PaymentActivity;
import com.telvario.shop.ProductDetailActivity;
import com.telvario.shop.R;

import org.json.JSONArray;
import org.json.JSONObject;

import concurrent.SerialExecutor;
import fonts.FontCallback;
import imaging.ImageLoader;
import net.ApiCallback;
import common.ProductResponseCallback;
import profile.AddressCallback;

public final class UiResultTask implements Runnable {
    /**
     * Selects the branch in run; each value fixes the expected types of target and payload.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public UiResultTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Object responses from ResponseCallback with kind 0; the payload there is always
                // a JSONObject.
                ResultListener listener = (ResultListener) target;
                listener.onSuccess((JSONObject) payload);
                return;
            }
            // Array responses from ResponseCallback with kind 1; the payload is always a
            // JSONArray, empty when the server sent no usable data field.
            case 1 :
                ((ResultListener) target).onSuccess((JSONArray) payload);
                return;
            case 2 : {
                AddressCallback addressCallback = (AddressCallback) target;
                // The payload is an error message appended to a fixed prefix; the activity comes
                // from the AddressCallback.
                Toast.makeText((MainActivity) addressCallback.activity, "保存失败: " + ((String) payload), Toast.LENGTH_SHORT).show();
                return;
            }
            case 3 :
                {
                    // Rebuilds the coupon strip from scratch. Any failure, such as a missing view
                    // or a non-object entry, is caught and logged, and cards added before the
                    // failure stay on screen.
                    JSONArray coupons = (JSONArray) payload;
                    JSONObject couponJson;
                    ApiResultHandler handler = (ApiResultHandler) target;
                    AppCompatActivity activity = handler.activity;
                    try {
                        LinearLayout container = activity.findViewById(R.id.coupon_container);
                        HorizontalScrollView scrollView = activity.findViewById(R.id.coupon_scroll);
                        // Clearing first means a repeated delivery replaces the cards instead of
                        // appending duplicates.
                        container.removeAllViews();
                        // An empty list hides the whole horizontal scroller instead of showing an
                        // empty row.
                        if (coupons.length() == 0) {
                            scrollView.setVisibility(View.GONE);
                        } else {
                            scrollView.setVisibility(View.VISIBLE);
                            for (int index = 0; index < coupons.length(); index++) {
                                couponJson = coupons.getJSONObject(index);
                                String title = couponJson.optString("title", "限时优惠");
                                String imageUrl = couponJson.optString("image_url", "");
                                double discount = couponJson.optDouble("discount", 0);
                                double threshold = couponJson.optDouble("min_amount", 0);
                                LinearLayout card = new LinearLayout(activity);
                                // The width of 260, the margins and the padding are raw pixel
                                // values, since LayoutParams and setPadding take pixels; the
                                // height fills the strip.
                                LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(260, ViewGroup.LayoutParams.MATCH_PARENT);
                                cardLp.setMargins(4, 0, 4, 0);
                                card.setLayoutParams(cardLp);
                                card.setBackgroundResource(R.drawable.coupon_card_bg);
                                card.setOrientation(LinearLayout.VERTICAL);
                                card.setGravity(Gravity.CENTER);
                                card.setPadding(8, 4, 8, 4);
                                ImageView img = new ImageView(activity);
                                // Height 0 with weight 1 lets the image take whatever vertical
                                // space the label leaves.
                                LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
                                img.setLayoutParams(imgLp);
                                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                // A non-empty URL is handed to ImageLoader; otherwise a bundled
                                // placeholder drawable is set.
                                if (!imageUrl.isEmpty()) {
                                    ImageLoader.get().load(imageUrl).into(img);
                                } else {
                                    img.setImageResource(R.drawable.coupon_placeholder);
                                }
                                TextView discountLabel = new TextView(activity);
                                LinearLayout.LayoutParams discountLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                discountLabel.setLayoutParams(discountLp);
                                // The int casts truncate both amounts, so min_amount 99.9 and
                                // discount 5.5 read as 99 and 5. The label is shown only when both
                                // values are above zero.
                                String discountText = "满" + (int) threshold + "减" + (int) discount;
                                if (discount > 0 && threshold > 0) {
                                    discountLabel.setText(discountText);
                                    discountLabel.setTextColor(0xFFFF6B35);
                                    discountLabel.setTextSize(13);
                                    discountLabel.setVisibility(View.VISIBLE);
                                } else {
                                    discountLabel.setVisibility(View.GONE);
                                }
                                TextView titleLabel = new TextView(activity);
                                LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                titleLabel.setLayoutParams(titleLp);
                                titleLabel.setText(title);
                                titleLabel.setTextColor(0xFF8E92B2);
                                titleLabel.setTextSize(11);
                                titleLabel.setPadding(0, 4, 0, 4);
                                // Cards whose image URL starts with http show the image plus the
                                // discount; all others show the discount plus the title, so the
                                // title appears only on cards without such an image.
                                if (!imageUrl.isEmpty() && imageUrl.startsWith("http")) {
                                    card.addView(img);
                                    card.addView(discountLabel);
                                } else {
                                    card.addView(discountLabel);
                                    card.addView(titleLabel);
                                }
                                container.addView(card);
                            }
                        }
                    } catch (Exception error) {
                        Log.e("STOREAPP", "renderCoupons error: " + error.getMessage(), error);
                    }
                    return;
                }
            case 4 :
                // Shows the payload string as a short toast on the handler's activity.
                Toast.makeText(((ApiResultHandler) target).activity, (String) payload, Toast.LENGTH_SHORT).show();
                return;
            case 5 : {
                ApiCallback updateCallback = (ApiCallback) target;
                // After the code is sent, the resend control passed as payload is re-enabled and
                // relabeled.
                Toast.makeText((MainActivity) updateCallback.activity, "Code sent! Check your email", Toast.LENGTH_LONG).show();
                TextView resendView = (TextView) payload;
                resendView.setEnabled(true);
                resendView.setText("Resend");
                return;
            }
            case 6 :
                {
                    JSONObject json = (JSONObject) payload;
                    ProductResponseCallback callback = (ProductResponseCallback) target;
                    // Tracking reply for an order detail screen. Carrier and status fall back to
                    // defaults, and the message and updated_at lines are appended only when
                    // non-empty.
                    OrderDetailActivity activity = (OrderDetailActivity) callback.activity;
                    try {
                        String carrier = json.optString("carrier", "快递");
                        String status = json.optString("status", "运输中");
                        String location = json.optString("message", "");
                        String updatedAt = json.optString("updated_at", "");
                        StringBuilder sb = new StringBuilder();
                        sb.append(carrier).append(" · 状态: ").append(status);
                        if (!location.isEmpty()) {
                            sb.append("\n").append(location);
                        }
                        if (!updatedAt.isEmpty()) {
                            sb.append("\n更新: ").append(updatedAt);
                        }
                        activity.trackingStatusView.setText(sb.toString());
                    } catch (Exception e) {
                        // On any failure a fixed placeholder text is shown instead.
                        activity.trackingStatusView.setText("物流信息获取中...");
                    }
                    // Re-enabled in every outcome, so the tracking query can be run again.
                    activity.trackingButton.setEnabled(true);
                    return;
                }
            case 7 : {
                ProductResponseCallback failCallback = (ProductResponseCallback) target;
                // On an order list load failure, the empty view is reused to show the error text
                // after a fixed prefix.
                OrderListActivity failActivity = (OrderListActivity) failCallback.activity;
                failActivity.emptyView.setVisibility(View.VISIBLE);
                failActivity.emptyView.setText("加载失败: " + (String) payload);
                return;
            }
            case 8 :
                {
                    JSONArray orders = (JSONArray) payload;
                    ProductResponseCallback callback = (ProductResponseCallback) target;
                    OrderListActivity ordersActivity = (OrderListActivity) callback.activity;
                    // An empty result only reveals the empty view and leaves its text as
                    // previously set.
                    if (orders.length() == 0) {
                        ordersActivity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        ordersActivity.emptyView.setVisibility(View.GONE);
                        for (int index = 0; index < orders.length(); index++) {
                            // Each order is added inside its own try, so a malformed entry is
                            // logged and skipped while the rest still render.
                            try {
                                OrderListActivity.addOrderCard(ordersActivity, orders.getJSONObject(index));
                            } catch (Exception e) {
                                Log.e("STOREAPP", "parse order error: " + e.getMessage(), e);
                            }
                        }
                    }
                    return;
                }
            case 9 : {
                PaymentRequest orderRequest = (PaymentRequest) target;
                PayActivity payActivity = (PayActivity) orderRequest.activity;
                Toast.makeText(payActivity, "提交失败: " + ((String) payload), Toast.LENGTH_SHORT).show();
                // After a failed order submission, the button is re-enabled and its label restored
                // so the order can be submitted again.
                payActivity.submitButton.setEnabled(true);
                payActivity.submitButton.setText("提交订单");
                return;
            }
            case 10 : {
                PaymentStatusCallback qrCallback = (PaymentStatusCallback) target;
                PaymentActivity paymentActivity = qrCallback.activity;
                Bitmap bitmap = (Bitmap) payload;
                // The bitmap or the QR view may be null; polling still starts either way.
                if (bitmap != null && paymentActivity.qrImageView != null) {
                    paymentActivity.qrImageView.setImageBitmap(bitmap);
                }
                // The polling flag makes this run once: a second QR delivery while polling neither
                // resets the count nor posts another runnable. The first poll is a
                // ShopTaskRunnable with kind 0, posted 3000 ms later.
                if (!paymentActivity.polling) {
                    paymentActivity.polling = true;
                    paymentActivity.pollCount = 0;
                    paymentActivity.pollRunnable = new ShopTaskRunnable(0, paymentActivity);
                    paymentActivity.pollHandler.postDelayed(paymentActivity.pollRunnable, 3000L);
                }
                return;
            }
            case 11 : {
                PaymentStatusCallback failCallback = (PaymentStatusCallback) target;
                Log.e("STOREAPP_PAY", "Fetch QR failed: " + (String) payload);
                // Only logs and shows a toast; polling is not started.
                Toast.makeText(failCallback.activity, "Failed to get QR code, try again", Toast.LENGTH_SHORT).show();
                return;
            }
            case 12 :
                {
                    JSONObject response = (JSONObject) payload;
                    PaymentActivity activity = ((PaymentStatusCallback) target).activity;
                    try {
                        // A missing status defaults to pending. Only paid or success count as
                        // paid, and any other status does nothing here.
                        String status = response.optString("status", "pending");
                        boolean paid = "paid".equals(status) || "success".equals(status);
                        if (paid) {
                            activity.stopPolling();
                            // payStarted ensures the paid state is shown only once when several
                            // poll replies report payment.
                            if (!activity.payStarted) {
                                activity.payStarted = true;
                                PaymentActivity.showPaidStatus(activity);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("STOREAPP_PAY", "Parse payment status error", e);
                    }
                    return;
                }
            case 13 : {
                PaymentStatusCallback verifyCallback = (PaymentStatusCallback) target;
                JSONObject response = (JSONObject) payload;
                // Unlike the polling branch, a paid result here sets payStarted and shows the paid
                // state without checking the flag first, and any other status shows a warning
                // message.
                String status = response.optString("status", "pending");
                boolean paid = "paid".equals(status) || "success".equals(status);
                if (paid) {
                    verifyCallback.activity.stopPolling();
                    verifyCallback.activity.payStarted = true;
                    PaymentActivity.showPaidStatus(verifyCallback.activity);
                } else {
                    verifyCallback.activity.showPaymentMessage("⚠️ Alipay not detected, scan QR code");
                }
                return;
            }
            case 14 :
                {
                    JSONObject productJson = (JSONObject) payload;
                    ProductResponseCallback callback = (ProductResponseCallback) target;
                    ProductDetailActivity activity = (ProductDetailActivity) callback.activity;
                    try {
                        // Each field keeps its current value when its key is absent, because the
                        // existing value is the optString fallback; for example, a reply without
                        // brand leaves productBrand unchanged.
                        activity.productName = productJson.optString("name", activity.productName);
                        activity.productPrice = productJson.optString("price", activity.productPrice);
                        activity.productFeatures = productJson.optString("features", activity.productFeatures);
                        activity.productImage = productJson.optString("image_url", activity.productImage);
                        activity.productSubtitle = productJson.optString("subtitle", activity.productSubtitle);
                        activity.productDetail = productJson.optString("detail", activity.productDetail);
                        activity.productBrand = productJson.optString("brand", activity.productBrand);
                        activity.productOrigin = productJson.optString("origin", activity.productOrigin);
                        activity.productInstallType = productJson.optString("install_type", activity.productInstallType);

                        activity.nameView.setText(activity.productName);
                        activity.priceView.setText("¥" + activity.productPrice);
                        activity.featuresView.setText(activity.productFeatures);
                        activity.subtitleView.setText(activity.productSubtitle);
                        // An empty or null detail shows a fixed placeholder text, and the brand,
                        // origin and install-type rows below are hidden when their values are
                        // empty.
                        activity.detailView.setText(activity.productDetail != null && !activity.productDetail.isEmpty()
                                ? activity.productDetail : "暂无说明");

                        if (activity.productBrand != null && !activity.productBrand.isEmpty()) {
                            activity.brandView.setText(activity.productBrand);
                            activity.brandView.setVisibility(View.VISIBLE);
                        } else {
                            activity.brandView.setVisibility(View.GONE);
                        }
                        if (activity.productOrigin != null && !activity.productOrigin.isEmpty()) {
                            activity.originView.setText(activity.productOrigin);
                            activity.originView.setVisibility(View.VISIBLE);
                        } else {
                            activity.originView.setVisibility(View.GONE);
                        }
                        if (activity.productInstallType != null && !activity.productInstallType.isEmpty()) {
                            // The value delivery picks the first label; any other non-empty value
                            // picks the second.
                            activity.installTypeView.setText(activity.productInstallType.equals("delivery")
                                    ? "\u9001\u8d27\u5b89\u88c5" : "\u81ea\u884c\u5b89\u88c5");
                            activity.installTypeView.setVisibility(View.VISIBLE);
                        } else {
                            activity.installTypeView.setVisibility(View.GONE);
                        }

                        // A non-empty images string is written into the activity's intent as the
                        // product_images extra before loadImageGallery is called.
                        String images = productJson.optString("images", "");
                        if (!images.isEmpty()) {
                            activity.getIntent().putExtra("product_images", images);
                        }
                        activity.loadImageGallery();

                        activity.videoUrl = productJson.optString("video_url", activity.videoUrl);
                        // The video container is shown only when a non-empty videoUrl remains, and
                        // it is skipped when it is null.
                        boolean hasVideo = activity.videoUrl != null && !activity.videoUrl.isEmpty();
                        if (activity.videoContainer != null) {
                            activity.videoContainer.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
                        }
                    } catch (Exception e) {
                        // Any failure is logged, and the fields and views updated before it keep
                        // their new values.
                        Log.e("STOREAPP", "Update detail error: " + e.getMessage(), e);
                    }
                    return;
                }
            case 15 : {
                Runnable runnable = (Runnable) payload;
                SerialExecutor executor = (SerialExecutor) target;
                try {
                    // The finally block calls scheduleNext even when this runnable throws, so one
                    // failing task does not keep the executor from moving to the next.
                    runnable.run();
                } finally {
                    executor.scheduleNext();
                }
                return;
            }
            // Any other kind delivers a Typeface payload to a FontCallback.
            default:
                ((FontCallback) target).onFontRetrieved((Typeface) payload);
                return;
        }
    }
}
