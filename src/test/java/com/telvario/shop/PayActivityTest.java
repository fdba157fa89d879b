/*
 * Drives the checkout screen under Robolectric against the shared server from ShopTestSupport,
 * opening it with the extras a product page would send. Each test builds a fresh activity through
 * open. It then uses waitFor so the shipping and coupon replies from background calls reach the
 * views before anything is asserted. Choices are checked through the activity's fields and by text
 * color. The submit test reads back what the server stored through orders, so it relies on no
 * earlier test in the class having posted an order for that email.
 */
package com.telvario.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest extends ShopTestSupport {
    /**
     * Exact text color int that a chosen option carries; selected compares against it with ==, so
     * any other color counts as not chosen.
     */
    private static final int SELECTED = -1;

    /** The extras ProductDetailClickListener 6 passes: product 1 at 220V, quantity 2. */
    static PayActivity open(String total) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("product_id", "1").putExtra("product_name", "即热式电热水器 Instant Water Heater")
                .putExtra("spec", "220V").putExtra("quantity", 2).putExtra("price", "1299.00").putExtra("total", total);
        // setup() takes the activity through create, start and resume, so its views exist on
        // return, but replies to any requests it started still need waitFor.
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private static String text(PayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean selected(TextView v) {
        return v.getCurrentTextColor() == SELECTED;
    }

    @Test
    public void opensWithProductShippingSectionAndCoupons() {
        server.shippingEnabled = true;
        PayActivity pay = open("2598.00");
        assertEquals("即热式电热水器 Instant Water Heater", text(pay, R.id.tv_product_name));
        assertEquals("220V × 2", text(pay, R.id.tv_product_spec));
        assertEquals("¥1299.00", text(pay, R.id.tv_product_price));
        assertEquals("¥2598.00", text(pay, R.id.tv_total));
        // Both parts come from background replies: the shipping switch from the server and the
        // coupon list, which for a 2598.00 total holds two options.
        waitFor(() -> pay.shippingSection.getVisibility() == View.VISIBLE && pay.couponOptionsContainer.getChildCount() == 2);
        assertEquals("满100减10  -¥10.00", ((TextView) pay.couponOptionsContainer.getChildAt(0)).getText().toString());
        assertEquals("满500减50  -¥50.00", ((TextView) pay.couponOptionsContainer.getChildAt(1)).getText().toString());

        // Shipping switched off on the server hides the section the saved flag showed; a smaller total
        // asks for the coupons it qualifies for.
        server.shippingEnabled = false;
        PayActivity small = open("200.00");
        waitFor(() -> small.shippingSection.getVisibility() == View.GONE && small.couponOptionsContainer.getChildCount() == 1);
        assertEquals("满100减10  -¥10.00", ((TextView) small.couponOptionsContainer.getChildAt(0)).getText().toString());
        // The server is static and shared by every test in the class, so the flag is put back for
        // the tests that follow.
        server.shippingEnabled = true;
    }

    @Test
    public void choicesHighlightOneOptionAndUpdateTotal() {
        PayActivity pay = open("2598.00");
        waitFor(() -> pay.couponOptionsContainer.getChildCount() == 2);
        TextView[] ships = {pay.shipFreeView, pay.ship10View, pay.ship20View, pay.ship30View};
        String[] names = {"免运费", "快递¥10", "快递¥20", "快递¥30"};
        // The click order 2, 3, 1, 0 moves the highlight away from a different option each time
        // and ends on free shipping; i doubles as the fee in tens, so i = 2 must give fee 20 and
        // total ¥2618.00.
        for (int i : new int[] {2, 3, 1, 0}) {
            ships[i].performClick();
            assertEquals(i * 10, pay.shippingFee);
            assertEquals(names[i], pay.shippingMethodName);
            assertEquals(String.format("¥%d.00", 2598 + i * 10), text(pay, R.id.tv_total));
            // After each click exactly one of the four options may carry the selected color.
            for (int j = 0; j < 4; j++) assertEquals(i == j, selected(ships[j]));
        }
        // Transport and region are two independent pairs; each click must set its own flag and
        // swap the highlight within its pair only.
        pay.transLogisticsView.performClick();
        assertFalse(pay.expressTransport);
        assertTrue(selected(pay.transLogisticsView) && !selected(pay.transExpressView));
        pay.transExpressView.performClick();
        assertTrue(pay.expressTransport);
        assertTrue(selected(pay.transExpressView) && !selected(pay.transLogisticsView));
        pay.regionInternationalView.performClick();
        assertTrue(pay.internationalRegion);
        assertTrue(selected(pay.regionInternationalView) && !selected(pay.regionDomesticView));
        pay.regionDomesticView.performClick();
        assertFalse(pay.internationalRegion);
        assertTrue(selected(pay.regionDomesticView) && !selected(pay.regionInternationalView));

        // The fee is 10 from here on. Choosing the second coupon after the first replaces it
        // rather than adding to it: 2598 + 10 − 50 = 2558, and the first loses its highlight.
        pay.ship10View.performClick();
        TextView first = (TextView) pay.couponOptionsContainer.getChildAt(0);
        TextView second = (TextView) pay.couponOptionsContainer.getChildAt(1);
        first.performClick();
        second.performClick();
        assertEquals(50.0, pay.discountAmount, 0);
        assertEquals("满500减50 -¥50.00", text(pay, R.id.tv_coupon));
        assertEquals("¥2558.00", text(pay, R.id.tv_total));
        assertTrue(selected(second) && !selected(first));
        // Dropping the coupon clears selectedCoupon and brings back the fee-only total, 2598 + 10
        // = 2608.
        pay.findViewById(R.id.tv_no_coupon).performClick();
        assertNull(pay.selectedCoupon);
        assertEquals("未使用优惠券", text(pay, R.id.tv_coupon));
        assertEquals("¥2608.00", text(pay, R.id.tv_total));
        assertFalse(selected(first) || selected(second));
    }

    @Test
    public void submitChecksFieldsPostsOrderAndOpensPayment() throws Exception {
        // Stored before the activity opens; the posted order must carry user_id 7, and orders
        // queries by this same email.
        RuntimeEnvironment.getApplication().getSharedPreferences("telvario_prefs", 0).edit()
                .putString("user_id", "7").putString("email", "buyer@example.com").commit();
        PayActivity pay = open("2598.00");
        waitFor(() -> pay.couponOptionsContainer.getChildCount() == 2);
        // Each row holds name, phone, address and the toast expected; the first empty or bad field
        // wins, a ten-digit phone fails the length rule, and a blank-only address counts as empty.
        String[][] steps = {{"", "", "", "请输入收货人姓名"}, {"张三", "", "", "请输入手机号"},
                {"张三", "1380013800", "", "手机号必须为11位"}, {"张三", "13800138000", " ", "请输入收货地址"}};
        for (String[] s : steps) {
            pay.nameInput.setText(s[0]);
            pay.phoneInput.setText(s[1]);
            pay.addressInput.setText(s[2]);
            pay.submitButton.performClick();
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
            // A failed check must leave the button enabled and post nothing, as the zero count
            // below confirms.
            assertTrue(pay.submitButton.isEnabled());
        }
        assertEquals(0, orders().length());

        // No server to reach: the failure is shown and the button given back.
        pay.addressInput.setText("深圳市南山区科技园1号");
        // Set just before the click so only this submit goes where nothing answers; it is put back
        // as soon as the attempt ends.
        System.setProperty("shop.server", "http://127.0.0.1:1");
        pay.submitButton.performClick();
        // While the request runs the button is disabled and relabelled, which blocks a second
        // submit.
        assertFalse(pay.submitButton.isEnabled());
        assertEquals("提交中...", pay.submitButton.getText().toString());
        // The button coming back enabled marks the end of the failed attempt.
        waitFor(pay.submitButton::isEnabled);
        System.setProperty("shop.server", server.url());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交失败: "));
        assertEquals("提交订单", pay.submitButton.getText().toString());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // These choices show up in the stored order: international region and logistics become the
        // address prefix, the 10 fee and its name are posted, and the first coupon's ids are sent.
        pay.regionInternationalView.performClick();
        pay.transLogisticsView.performClick();
        pay.ship10View.performClick();
        // The first coupon takes 10 off and shipping adds 10, so the total is 2598 + 10 − 10 =
        // 2598.00, which both the intent and the stored order must show.
        pay.couponOptionsContainer.getChildAt(0).performClick();
        // The posted and paid total is the one shown (coupon taken off), with a decimal point in any locale.
        Locale locale = Locale.getDefault();
        // Under this locale a default-locale format would give 2598,00; the asserts below catch
        // that.
        Locale.setDefault(Locale.GERMANY);
        try {
            pay.submitButton.performClick();
        } finally {
            Locale.setDefault(locale);
        }
        // A successful submit starts the payment screen with the server's order number and
        // finishes this one.
        waitFor(pay::isFinishing);
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2598.00", next.getStringExtra("total_amount"));
        JSONArray stored = orders();
        assertEquals(1, stored.length());
        JSONObject order = stored.getJSONObject(0);
        assertEquals(order.getString("order_no"), next.getStringExtra("order_no"));
        assertEquals("7", order.getString("user_id"));
        assertEquals("张三", order.getString("user_name"));
        assertEquals("13800138000", order.getString("user_phone"));
        assertEquals("[国际/物流] 深圳市南山区科技园1号", order.getString("address"));
        assertEquals("2598.00", order.getString("total_amount"));
        assertEquals("10", order.getString("shipping_fee"));
        assertEquals("快递¥10", order.getString("shipping_method_name"));
        assertEquals(1, order.getInt("coupon_id"));
        assertEquals(1001, order.getInt("user_coupon_id"));
        JSONObject item = order.getJSONArray("items").getJSONObject(0);
        assertEquals("1", item.getString("product_id"));
        assertEquals("220V", item.getString("spec"));
        assertEquals(2, item.getInt("quantity"));
        assertEquals("1299.00", item.getString("price"));
    }

    /**
     * Lists the test email's orders straight from the server and returns the data array; it throws
     * if the reply has no such array.
     */
    private static JSONArray orders() throws Exception {
        Request request = new Request.Builder().url(server.url() + "/api/orders?email=buyer@example.com").build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONArray("data");
    }
}
