/*
 * Shows one order's details entirely from Intent extras, plus an optional live tracking lookup.
 * onCreate inflates the layout, then initViews binds views and back/tracking listeners, and
 * loadData fills them; loadData needs the view fields set first. When a tracking number is
 * present, loadData calls queryTracking. queryTracking sends an asynchronous GET whose result is
 * handled by a ProductResponseCallback built with 8 and this activity. The trackingNumber field is
 * the state shared between loadData, queryTracking and the click listener.
 */
package com.telvario.shop;

import common.ProductResponseCallback;

import okhttp3.Request;

import app.payment.ApiClient;
import app.payment.CopyClickListener;
import app.payment.OrderDetailClickListener;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity {

    public TextView orderNoView;
    public TextView statusView;
    public TextView createdAtView;
    public TextView totalView;
    public TextView userNameView;
    public TextView userPhoneView;
    public TextView addressView;
    public TextView actualAmountView;
    public TextView shippingFeeView;
    public LinearLayout itemsContainer;
    public View trackingLayout;
    public TextView trackingNumberView;
    public TextView trackingStatusView;
    public TextView trackingButton;
    /**
     * loadData overwrites this with the "tracking_number" extra, which can be null when the extra
     * is absent; queryTracking checks for that.
     */
    public String trackingNumber = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_order_detail);
        } catch (Exception e) {
            Log.e("TELVARIO_ORDER_DETAIL", "setContentView error: " + e.getMessage(), e);
            finish();
            return;
        }

        // Binding and loading share one try, so if initViews throws, loadData never runs.
        try {
            initViews();
            loadData();
        } catch (Exception e) {
            Log.e("TELVARIO_ORDER_DETAIL", "onCreate error: " + e.getMessage(), e);
        }
    }

    /**
     * trackingButton is used without a null check here, so the layout must contain tv_tracking_btn
     * or the screen stays empty.
     */
    public final void initViews() {
        orderNoView = findViewById(R.id.tv_order_no);
        statusView = findViewById(R.id.tv_order_status);
        createdAtView = findViewById(R.id.tv_order_time);
        totalView = findViewById(R.id.tv_order_total);
        userNameView = findViewById(R.id.tv_user_name);
        userPhoneView = findViewById(R.id.tv_user_phone);
        addressView = findViewById(R.id.tv_user_address);
        actualAmountView = findViewById(R.id.tv_actual_amount);
        shippingFeeView = findViewById(R.id.tv_shipping_fee);
        itemsContainer = findViewById(R.id.items_container);
        trackingLayout = findViewById(R.id.tracking_layout);
        trackingNumberView = findViewById(R.id.tv_tracking_number);
        trackingStatusView = findViewById(R.id.tv_tracking_status);
        trackingButton = findViewById(R.id.tv_tracking_btn);

        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(new OrderDetailClickListener(this, 0));

        // 查询物流按钮
        trackingButton.setOnClickListener(new OrderDetailClickListener(this, 1));

        // 标题
        TextView title = findViewById(R.id.tv_title);
        if (title != null) title.setText("订单详情");
    }

    /**
     * Every extra is optional and missing ones get defaults field by field. An exception anywhere,
     * such as malformed items_json, stops the rest of the method but keeps the views already
     * filled.
     */
    public final void loadData() {
        try {
            // 从 Intent 获取数据
            String orderNo = getIntent().getStringExtra("order_no");
            String status = getIntent().getStringExtra("status");
            String totalAmount = getIntent().getStringExtra("total_amount");
            String createdAt = getIntent().getStringExtra("created_at");
            String userName = getIntent().getStringExtra("user_name");
            String userPhone = getIntent().getStringExtra("user_phone");
            String address = getIntent().getStringExtra("address");
            String shippingFee = getIntent().getStringExtra("shipping_fee");
            String shippingMethodName = getIntent().getStringExtra("shipping_method_name");
            String itemsJson = getIntent().getStringExtra("items_json");
            trackingNumber = getIntent().getStringExtra("tracking_number");

            // 订单号
            if (orderNoView != null) {
                // Null becomes "" so the copy listener never receives null.
                if (orderNo == null) {
                    orderNo = "";
                }
                orderNoView.setText(orderNo);
                orderNoView.setTextColor(0xFF4A9FFF);
                orderNoView.setOnClickListener(new CopyClickListener(this, orderNo, 1));
            }

            // 状态
            if (statusView != null) {
                String statusText = "待支付";
                // Substring replacement on the raw status. For example, "shipped" shows 已发货, while
                // a status with no match, such as "delivered", is shown unchanged; null shows 待支付.
                if (status != null) {
                    statusText = status
                            .replace("paid", "已支付")
                            .replace("pending", "待支付")
                            .replace("shipped", "已发货")
                            .replace("completed", "已完成")
                            .replace("cancelled", "已取消");
                }
                statusView.setText(statusText);
                int color = 0xFFFF9800; // 橘色
                // The colour is chosen by exact match. "delivered" is green even though its text
                // is not translated, and any unmatched status keeps the orange default.
                if (status != null) {
                    switch (status) {
                        case "completed":
                        case "delivered":
                        case "paid":
                            color = 0xFF4CAF50; // 绿色
                            break;
                        case "shipped":
                            color = 0xFF1565C0; // 蓝色
                            break;
                        case "cancelled":
                            color = 0xFFF44336; // 红色
                            break;
                    }
                }
                statusView.setTextColor(color);
            }

            // 总金额
            if (totalView != null) {
                // The raw string is shown unformatted, for example "12.5" shows as ¥12.5; null
                // shows ¥0.00.
                totalView.setText("¥" + (totalAmount != null ? totalAmount : "0.00"));
            }

            // 下单时间
            if (createdAtView != null) {
                if (createdAt != null && !createdAt.isEmpty()) {
                    createdAtView.setText("下单时间: " + createdAt);
                } else {
                    createdAtView.setText("下单时间: 刚刚");
                }
            }

            // 收货信息
            if (userNameView != null) {
                userNameView.setText(userName != null ? userName : "未填写");
            }
            if (userPhoneView != null) {
                userPhoneView.setText(userPhone != null ? userPhone : "未填写");
            }
            if (addressView != null) {
                addressView.setText(address != null ? address : "未填写");
            }

            // 实际支付 = 订单总额（已含运费）
            if (actualAmountView != null) {
                try {
                    // Parsed and reformatted to two decimals, so "12.5" becomes ¥12.50; a
                    // non-numeric value such as "abc" throws and falls back to the raw text.
                    double actual = Double.parseDouble(totalAmount != null ? totalAmount : "0");
                    actualAmountView.setText("¥" + String.format("%.2f", actual));
                } catch (Exception e) {
                    actualAmountView.setText("¥" + (totalAmount != null ? totalAmount : "0"));
                }
            }
            if (shippingFeeView != null) {
                // Only the exact string "0" counts as free shipping; "0.00" would display as
                // ¥0.00.
                if (shippingFee != null && !shippingFee.isEmpty() && !shippingFee.equals("0")) {
                    shippingFeeView.setText("¥" + shippingFee);
                } else {
                    shippingFeeView.setText("免运费");
                }
            }

            // 物流
            if (trackingNumber != null && !trackingNumber.isEmpty() && trackingLayout != null) {
                trackingLayout.setVisibility(View.VISIBLE);
                trackingNumberView.setText(trackingNumber);
                queryTracking();
            }

            // 商品列表
            if (itemsJson != null && !itemsJson.isEmpty() && itemsContainer != null) {
                // Rows are appended one by one. If an element is not an object, getJSONObject
                // throws: the rows added so far stay and the rest are skipped.
                JSONArray items = new JSONArray(itemsJson);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // The row is inflated against the container for its layout params but not
                    // attached; addView below attaches it.
                    View row = getLayoutInflater().inflate(R.layout.item_order_product, itemsContainer, false);

                    TextView name = row.findViewById(R.id.order_item_name);
                    TextView spec = row.findViewById(R.id.order_item_spec);
                    TextView qty = row.findViewById(R.id.order_item_qty);
                    TextView price = row.findViewById(R.id.order_item_price);
                    ImageView cover = row.findViewById(R.id.order_item_cover);

                    // Missing keys fall back to defaults, so {"product_name":"Tea"} shows 数量: 1
                    // and ¥0.
                    String pName = item.optString("product_name", "商品");
                    String pSpec = item.optString("spec", "");
                    int pQty = item.optInt("quantity", 1);
                    String pPrice = item.optString("price", "0");

                    name.setText(pName);
                    spec.setText("规格: " + pSpec);
                    qty.setText("数量: " + pQty);
                    price.setText("¥" + pPrice);

                    itemsContainer.addView(row);
                }
            }
        } catch (Exception e) {
            Log.e("TELVARIO_ORDER_DETAIL", "loadData error: " + e.getMessage(), e);
        }
    }

    /**
     * Shows a pending message and disables the button before sending; the response is handled
     * entirely by the callback.
     */
    public final void queryTracking() {
        if (trackingNumber == null || trackingNumber.isEmpty()) return;

        trackingStatusView.setText("查询中...");
        trackingButton.setEnabled(false);

        ApiClient client = ApiClient.getInstance();
        // The number is copied at call time, so the URL uses the value current when the request is
        // built.
        String number = trackingNumber;
        ProductResponseCallback callback = new ProductResponseCallback(8, this);
        Request.Builder builder = new Request.Builder();
        builder.url("https://store.example/api/tracking/" + number);
        builder.get();
        client.enqueueObject(builder.build(), callback);
    }

    // back button in top bar
    public void onTopBarBack(View view) {
        finish();
    }
}
