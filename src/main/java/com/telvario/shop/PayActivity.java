/*
 * Runs the checkout screen. onCreate binds the form, wires the option listeners, sets the default
 * choices and shows the product passed in the Intent. It then requests the shipping config and the
 * user's coupons through ShippingConfigCallback kinds 0 and 1. The public fields are shared state
 * that those listeners and callbacks write, after which refreshCouponDisplay and
 * updateTotalDisplay redraw the coupon label and the payable total from them.
 */
package com.telvario.shop;

import app.payment.ApiClient;
import app.payment.DispatchingClickListener;
import app.payment.PayClickListener;
import app.payment.ShippingConfigCallback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

// 确认订单（结算）Activity
public class PayActivity extends AppCompatActivity {

    // 收货信息
    public EditText nameInput;
    public EditText phoneInput;
    public EditText addressInput;
    public EditText remarkInput;
    public EditText zipInput;

    // 运输方式：快递(true) / 物流(false)
    public boolean expressTransport = true;
    public TextView transExpressView;
    public TextView transLogisticsView;

    // 地区：国内(false) / 国际(true)
    public boolean internationalRegion = false;
    public TextView regionDomesticView;
    public TextView regionInternationalView;

    // 运费选项：免运费 / 快递¥10 / 快递¥20 / 快递¥30
    public TextView shipFreeView;
    public TextView ship10View;
    public TextView ship20View;
    public TextView ship30View;
    /**
     * This is a whole-number fee added to the total; it starts at 0 to match the free option
     * selected at start.
     */
    public int shippingFee = 0;
    public String shippingMethodName = "免运费";
    /**
     * This is read from preferences in onCreate; when it is false the shipping section stays
     * hidden.
     */
    public boolean shippingEnabled = false;
    public View shippingSection;

    // 商品数据
    public String totalAmount;
    public String productId;
    public String productName;
    public String specName;
    public String unitPrice;
    public int quantity = 1;

    // 优惠券
    public JSONObject selectedCoupon;
    /**
     * This is the amount taken off by the chosen coupon; CouponOptionClickListener forces it to 0
     * when no coupon is chosen.
     */
    public double discountAmount = 0;
    /**
     * This is filled outside this class; ActionRunnable kind 4 turns each entry into a row in
     * couponOptionsContainer.
     */
    public JSONArray availableCoupons;
    public LinearLayout couponOptionsContainer;
    public TextView couponView;

    public TextView totalView;
    public TextView submitButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout failure is handled on its own: the screen finishes at once, since none of the
        // views below would exist.
        try {
            setContentView(R.layout.activity_pay);
        } catch (Exception e) {
            Log.e("TELVARIO_PAY", "setContentView error: " + e.getMessage(), e);
            finish();
            return;
        }

        try {
            nameInput = findViewById(R.id.et_name);
            phoneInput = findViewById(R.id.et_phone);
            addressInput = findViewById(R.id.et_address);
            remarkInput = findViewById(R.id.et_remark);
            zipInput = findViewById(R.id.et_zip);
            transExpressView = findViewById(R.id.tv_trans_express);
            transLogisticsView = findViewById(R.id.tv_trans_logistics);
            regionDomesticView = findViewById(R.id.tv_region_domestic);
            regionInternationalView = findViewById(R.id.tv_region_international);
            shippingSection = findViewById(R.id.shipping_section);
            shipFreeView = findViewById(R.id.tv_ship_free);
            ship10View = findViewById(R.id.tv_ship_10);
            ship20View = findViewById(R.id.tv_ship_20);
            ship30View = findViewById(R.id.tv_ship_30);
            couponOptionsContainer = findViewById(R.id.coupon_options_container);
            couponView = findViewById(R.id.tv_coupon);
            totalView = findViewById(R.id.tv_total);
            submitButton = findViewById(R.id.tv_submit);

            // 运输方式 / 地区
            transExpressView.setOnClickListener(new PayClickListener(this, 0));
            transLogisticsView.setOnClickListener(new PayClickListener(this, 1));
            regionDomesticView.setOnClickListener(new PayClickListener(this, 2));
            regionInternationalView.setOnClickListener(new PayClickListener(this, 3));

            // 运费选项
            shipFreeView.setOnClickListener(new DispatchingClickListener(0, this));
            ship10View.setOnClickListener(new DispatchingClickListener(0, this));
            ship20View.setOnClickListener(new DispatchingClickListener(0, this));
            ship30View.setOnClickListener(new DispatchingClickListener(0, this));

            // 不使用优惠券 / 提交订单
            findViewById(R.id.tv_no_coupon).setOnClickListener(new PayClickListener(this, 5));
            submitButton.setOnClickListener(new PayClickListener(this, 4));

            // 初始选中：快递、国内、免运费
            for (TextView v : new TextView[]{transExpressView, regionDomesticView, shipFreeView}) {
                v.setBackgroundResource(R.drawable.option_selected_bg);
                v.setTextColor(Color.WHITE);
            }
            for (TextView v : new TextView[]{transLogisticsView, regionInternationalView, ship10View, ship20View, ship30View}) {
                v.setBackgroundResource(R.drawable.option_unselected_bg);
                v.setTextColor(-7433550);
            }

            SharedPreferences prefs = getSharedPreferences("telvario_prefs", Context.MODE_PRIVATE);
            shippingEnabled = prefs.getBoolean("shipping_enabled", false);
            shippingSection.setVisibility(shippingEnabled ? View.VISIBLE : View.GONE);

            // 从 Intent 获取商品数据
            Intent intent = getIntent();
            productId = intent.getStringExtra("product_id");
            productName = intent.getStringExtra("product_name");
            specName = intent.getStringExtra("spec");
            // The quantity defaults to 1 when the Intent has none.
            quantity = intent.getIntExtra("quantity", 1);
            unitPrice = intent.getStringExtra("price");
            totalAmount = intent.getStringExtra("total");

            ((TextView) findViewById(R.id.tv_product_name)).setText(productName != null ? productName : "");
            ((TextView) findViewById(R.id.tv_product_spec)).setText((specName != null ? specName : "") + " × " + quantity);
            ((TextView) findViewById(R.id.tv_product_price)).setText("¥" + (unitPrice != null ? unitPrice : "0.00"));

            // These are drawn once from local state so the screen shows a total before either
            // network reply arrives.
            refreshCouponDisplay();
            updateTotalDisplay();

            // 运费配置
            okhttp3.Request req = new okhttp3.Request.Builder().url("https://shop.example/api/shipping/config").get().build();
            ApiClient.getInstance().enqueueObject(req, new ShippingConfigCallback(this, 0));

            // 可用优惠券
            double total = 0;
            try {
                // A missing or unparsable total leaves 0, which is then sent as the order amount
                // for the coupon lookup.
                total = Double.parseDouble(totalAmount != null ? totalAmount : "0");
            } catch (Exception ignored) {
            }
            // The user id falls back to an empty string when none is saved.
            ApiClient.getInstance().fetchCoupons(prefs.getString("user_id", ""), total, new ShippingConfigCallback(this, 1));
        } catch (Exception e) {
            Log.e("TELVARIO_PAY", "onCreate error: " + e.getMessage(), e);
        }
    }

    // 显示所选优惠券
    public final void refreshCouponDisplay() {
        // This guards calls that arrive when onCreate failed before binding the views.
        if (couponView == null) return;
        if (selectedCoupon != null) {
            // For example, a coupon titled "Spring" with discount 5 reads "Spring -¥5.00"; a
            // coupon without a title uses the default label.
            couponView.setText(selectedCoupon.optString("title", "优惠券") + " -¥" + String.format("%.2f", discountAmount));
            couponView.setTextColor(0xFFF44336);
        } else {
            couponView.setText("未使用优惠券");
            couponView.setTextColor(-7433550);
        }
    }

    // 合计 = 商品总价 + 运费 - 优惠，最低为 0
    public final void updateTotalDisplay() {
        if (totalView == null) return;
        double total = 0;
        try {
            // The total is parsed on every call because totalAmount is kept as the Intent's
            // string; a bad value counts as 0.
            total = Double.parseDouble(totalAmount != null ? totalAmount : "0");
        } catch (Exception ignored) {
        }
        // For example, total 99.50, fee 10 and discount 20 give ¥89.50; with a discount of 150 the
        // sum goes negative and is clamped to ¥0.00.
        double amount = Math.max(0, total + shippingFee - discountAmount);
        totalView.setText("¥" + String.format("%.2f", amount));
    }
}
