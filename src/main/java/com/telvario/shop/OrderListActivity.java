/*
 * Lists the user's orders. onCreate resolves the email and the optional status filter, titles the
 * screen, and calls loadOrders, which requests the order list and sends the reply to
 * ProductResponseCallback's order-list branch. addOrderCard builds one card per order JSON into
 * ordersContainer. Tapping a card opens OrderDetailActivity with the order's fields copied into
 * extras.
 */
package com.telvario.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.net.URLEncoder;

public class OrderListActivity extends AppCompatActivity {
    public TextView emptyView;
    public LinearLayout ordersContainer;
    public String email = "";
    public String status;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_order_list);
            emptyView = findViewById(R.id.tv_empty);
            ordersContainer = findViewById(R.id.orders_container);

            // An email extra wins; without one the saved email is used, or an empty string if none
            // is saved.
            email = getIntent().getStringExtra("email");
            if (email == null) {
                email = getSharedPreferences("telvario_prefs", MODE_PRIVATE).getString("email", "");
            }
            // This may be null, which means no status filter and the generic title.
            status = getIntent().getStringExtra("default_tab");

            // 标题
            TextView title = findViewById(R.id.tv_title);
            title.setText("paid".equals(status) ? "已支付订单" : "我的订单");

            loadOrders();
        } catch (Exception e) {
            Log.e("TELVARIO_ORDER_LIST", "onCreate error: " + e.getMessage(), e);
        }
    }

    public final void loadOrders() {
        try {
            String url = "https://shop.example/api/orders?email=" + URLEncoder.encode(email, "UTF-8")
                    + (status != null && !status.isEmpty() ? "&status=" + status : "");
            okhttp3.Request req = new okhttp3.Request.Builder().url(url).get().build();
            // Kind 0 selects ProductResponseCallback's default branch, so both results and errors
            // go to the order-list UI tasks.
            app.payment.ApiClient.getInstance().enqueueArray(req, new common.ProductResponseCallback(0, this));
        } catch (Exception e) {
            Log.e("TELVARIO_ORDER_LIST", "loadOrders error: " + e.getMessage(), e);
        }
    }

    public static void addOrderCard(OrderListActivity activity, JSONObject order) {
        // The card is inflated without attaching, so its layout params come from ordersContainer
        // while the card is only added at the end.
        View card = activity.getLayoutInflater().inflate(R.layout.item_order_card, activity.ordersContainer, false);
        String status = order.optString("status");
        String statusText;
        // optString returns an empty string for a missing status, so the switch never sees null;
        // unknown values are shown as they are.
        switch (status) {
            case "paid": statusText = "已支付"; break;
            case "pending": statusText = "待支付"; break;
            case "shipped": statusText = "已发货"; break;
            case "completed": statusText = "已完成"; break;
            case "cancelled": statusText = "已取消"; break;
            default: statusText = status;
        }
        ((TextView) card.findViewById(R.id.card_order_no)).setText("订单号: " + order.optString("order_no"));
        ((TextView) card.findViewById(R.id.card_status)).setText(statusText);
        ((TextView) card.findViewById(R.id.card_total)).setText("¥" + order.optString("total_amount"));
        ((TextView) card.findViewById(R.id.card_time)).setText(order.optString("created_at"));

        // 点击进入订单详情
        card.setOnClickListener(v -> {
            Intent intent = new Intent(activity, OrderDetailActivity.class);
            // Every extra is a string; a key absent from the order becomes an empty string.
            for (String key : new String[]{"order_no", "status", "total_amount", "created_at", "user_name",
                    "user_phone", "address", "shipping_fee", "shipping_method_name", "tracking_number"}) {
                intent.putExtra(key, order.optString(key));
            }
            // optString gives an array's JSON text, or a string as is
            intent.putExtra("items_json", order.optString("items"));
            activity.startActivity(intent);
        });
        activity.ordersContainer.addView(card);
    }
}
