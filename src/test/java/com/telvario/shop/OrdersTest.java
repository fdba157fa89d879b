/*
 * Robolectric tests cover OrderListActivity and OrderDetailActivity with orders posted straight to
 * the test server. order creates an order and returns its number; server.markPaid and server.ship
 * then mark it paid, or shipped with a tracking number. list starts the list activity from an
 * intent with a single extra. detail taps a card and starts the detail screen from the intent that
 * tap produced, so the detail shows only what the list passed on. Failures are forced by pointing
 * the "shop.server" property at a closed port and restoring it afterwards.
 */
package com.telvario.shop;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 25-27: the order list, the order detail and its tracking, on orders made as PayClickListener makes them. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ShopTestSupport {

    /** POST /api/orders with the body PayClickListener builds: 2 × ¥1299 plus the shipping fee. */
    private static String order(String email, int fee, String method) throws Exception {
        // One line item of two units at 1299.00 each, so the goods total is 2598.
        JSONObject item = new JSONObject().put("product_id", "1").put("product_name", "即热式电热水器")
                .put("spec", "220V").put("quantity", 2).put("price", "1299.00");
        // total_amount is goods plus fee with two decimals: a fee of 20 gives 2618.00 and a fee of
        // 0 gives 2598.00; shipping_fee is sent as the plain integer string.
        JSONObject body = new JSONObject().put("user_id", "1").put("user_name", "张三").put("user_phone", "13800138000")
                .put("address", "[国内/快递] 北京市朝阳区1号").put("buyer_email", email).put("remark", "")
                .put("total_amount", String.format("%.2f", 2598.0 + fee)).put("shipping_fee", String.valueOf(fee))
                .put("shipping_method_name", method).put("items", new JSONArray().put(item));
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/orders").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The body is written as UTF-8 bytes, matching the charset named in the Content-Type
        // header.
        c.getOutputStream().write(body.toString().getBytes(UTF_8));
        // Reading the input stream sends the request; an error status throws here and fails the
        // test. The number comes from data.order_no.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8)).getJSONObject("data").getString("order_no");
    }

    private static OrderListActivity list(String extra, String value) {
        // Only one extra is set; the activity works out from it which email and which tab to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra(extra, value);
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps card i and opens the detail from the intent the tap started. */
    private static OrderDetailActivity detail(OrderListActivity list, int i) {
        // Cards are listed newest first, so the order posted last sits at index 0.
        list.ordersContainer.getChildAt(i).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
    }

    @Test
    public void listShowsTheEmailsOrdersPaidTabEmptyAndFailure() throws Exception {
        // Two orders for one email and one for another; only the first email's two may be listed,
        // one of them paid.
        String pending = order("ann@example.com", 20, "快递¥20");
        String paid = order("ann@example.com", 0, "免运费");
        order("bob@example.com", 0, "免运费");
        server.markPaid(paid);

        OrderListActivity all = list("email", "ann@example.com");
        waitFor(() -> all.ordersContainer.getChildCount() == 2);
        View card = all.ordersContainer.getChildAt(1);
        assertEquals("订单号: " + pending, text(card, R.id.card_order_no));
        assertEquals("待支付", text(card, R.id.card_status));
        // The card total is total_amount with a ¥ sign: 2598 + 20 = 2618.00.
        assertEquals("¥2618.00", text(card, R.id.card_total));
        assertEquals("已支付", text(all.ordersContainer.getChildAt(0), R.id.card_status));
        assertEquals(View.GONE, all.emptyView.getVisibility());

        // The tap passes every order field as a string extra; tracking_number is empty before
        // shipping.
        card.performClick();
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pending, next.getStringExtra("order_no"));
        assertEquals("pending", next.getStringExtra("status"));
        assertEquals("2618.00", next.getStringExtra("total_amount"));
        assertFalse(next.getStringExtra("created_at").isEmpty());
        assertEquals("张三", next.getStringExtra("user_name"));
        assertEquals("13800138000", next.getStringExtra("user_phone"));
        assertEquals("[国内/快递] 北京市朝阳区1号", next.getStringExtra("address"));
        assertEquals("20", next.getStringExtra("shipping_fee"));
        assertEquals("快递¥20", next.getStringExtra("shipping_method_name"));
        assertEquals("", next.getStringExtra("tracking_number"));
        assertEquals("即热式电热水器", new JSONArray(next.getStringExtra("items_json")).getJSONObject(0).getString("product_name"));

        // After payment: default_tab "paid" and no email extra, so the signed-in email.
        RuntimeEnvironment.getApplication().getSharedPreferences("telvario_prefs", 0).edit()
                .putString("email", "ann@example.com").commit();
        OrderListActivity paidTab = list("default_tab", "paid");
        // Only the paid order appears in that tab.
        waitFor(() -> paidTab.ordersContainer.getChildCount() == 1);
        assertEquals("订单号: " + paid, text(paidTab.ordersContainer.getChildAt(0), R.id.card_order_no));

        OrderListActivity none = list("email", "nobody@example.com");
        // An email with no orders shows the empty view and no cards.
        waitFor(() -> none.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, none.ordersContainer.getChildCount());

        System.setProperty("shop.server", "http://127.0.0.1:1");
        try {
            OrderListActivity failed = list("email", "ann@example.com");
            waitFor(() -> failed.emptyView.getVisibility() == View.VISIBLE);
            // A load failure shows its message in the same empty view.
            assertTrue(failed.emptyView.getText().toString().startsWith("加载失败: 网络错误"));
            assertEquals(0, failed.ordersContainer.getChildCount());
        } finally {
            System.setProperty("shop.server", server.url());
        }
    }

    @Test
    public void detailShowsTheOrderAndCopiesItsNumber() throws Exception {
        String free = order("cat@example.com", 0, "免运费");
        String express = order("cat@example.com", 20, "快递¥20");
        server.markPaid(free);
        OrderListActivity list = list("email", "cat@example.com");
        waitFor(() -> list.ordersContainer.getChildCount() == 2);

        // Index 0 is the express order, posted last.
        OrderDetailActivity d = detail(list, 0);
        assertEquals(express, d.orderNoView.getText().toString());
        assertEquals("待支付", d.statusView.getText().toString());
        // Each status has its own text colour; this is the pending one.
        assertEquals(0xFFFF9800, d.statusView.getCurrentTextColor());
        assertEquals("¥2618.00", d.totalView.getText().toString());
        // The actual amount includes shipping, so here it equals the total.
        assertEquals("¥2618.00", d.actualAmountView.getText().toString());
        // A non-zero fee shows as ¥ plus the integer; a zero fee shows the free-shipping text
        // instead.
        assertEquals("¥20", d.shippingFeeView.getText().toString());
        assertEquals("张三", d.userNameView.getText().toString());
        assertEquals("13800138000", d.userPhoneView.getText().toString());
        assertEquals("[国内/快递] 北京市朝阳区1号", d.addressView.getText().toString());
        assertEquals(1, d.itemsContainer.getChildCount());
        View row = d.itemsContainer.getChildAt(0);
        assertEquals("即热式电热水器", text(row, R.id.order_item_name));
        assertEquals("规格: 220V", text(row, R.id.order_item_spec));
        assertEquals("数量: 2", text(row, R.id.order_item_qty));
        assertEquals("¥1299.00", text(row, R.id.order_item_price));
        // The tracking section stays hidden until the order ships.
        assertEquals(View.GONE, d.trackingLayout.getVisibility());

        // Tapping the number copies it to the clipboard and confirms with a toast.
        d.orderNoView.performClick();
        ClipboardManager clipboard = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(express, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("✅ 订单号已复制", ShadowToast.getTextOfLatestToast());

        OrderDetailActivity paid = detail(list, 1);
        assertEquals("已支付", paid.statusView.getText().toString());
        assertEquals(0xFF4CAF50, paid.statusView.getCurrentTextColor());
        assertEquals("免运费", paid.shippingFeeView.getText().toString());
        // With no fee the actual amount is the goods total, 2598.00.
        assertEquals("¥2598.00", paid.actualAmountView.getText().toString());
    }

    @Test
    public void trackingShowsTheShipmentAndQueriesAgain() throws Exception {
        String no = order("dan@example.com", 10, "快递¥10");
        server.markPaid(no);
        // Shipping marks the order as shipped with this tracking number.
        server.ship(no, "SF1001");
        OrderListActivity list = list("email", "dan@example.com");
        waitFor(() -> list.ordersContainer.getChildCount() == 1);
        OrderDetailActivity d = detail(list, 0);
        assertEquals("已发货", d.statusView.getText().toString());
        assertEquals(0xFF1565C0, d.statusView.getCurrentTextColor());
        assertEquals(View.VISIBLE, d.trackingLayout.getVisibility());
        assertEquals("SF1001", d.trackingNumberView.getText().toString());

        // The detail queries tracking when it opens, and the button stays disabled until that
        // query ends.
        waitFor(() -> d.trackingButton.isEnabled());
        String shown = d.trackingStatusView.getText().toString();
        // The text holds the carrier and status, then the latest event naming the order, then the
        // update time to the minute.
        assertTrue(shown, shown.matches("顺丰速运 · 状态: 运输中\n快件已发出 订单 " + no + "\n更新: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // A manual query shows the busy text and disables the button; the same answer then comes
        // back.
        d.trackingButton.performClick();
        assertEquals("查询中...", d.trackingStatusView.getText().toString());
        assertFalse(d.trackingButton.isEnabled());
        waitFor(() -> d.trackingButton.isEnabled());
        assertEquals(shown, d.trackingStatusView.getText().toString());

        // The carrier's number changed on the server: the old one is no longer found.
        server.ship(no, "SF2002");
        d.trackingButton.performClick();
        waitFor(() -> d.trackingButton.isEnabled());
        // The detail still holds the number it opened with, and the failed lookup replaces the
        // earlier text.
        assertEquals("未找到物流信息", d.trackingStatusView.getText().toString());
    }
}
