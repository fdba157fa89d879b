/*
 * Tests the QR payment screen by reaching it the way a user does: openPayment places a real order
 * through PayActivity and builds PaymentActivity from the intent that starts. The QR image is
 * decoded back to text with ZXing and compared with what the server hands out. Polling is stepped
 * with the main looper's clock, so each three-second check can be counted. server.markPaid
 * switches an order to paid so the next poll or manual check sees it, and one test points
 * shop.server at a local server that answers without a QR code.
 */
package com.telvario.shop;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest extends ShopTestSupport {

    /** Places an order through PayActivity and opens PaymentActivity with the intent it starts. */
    private static PaymentActivity openPayment() {
        // A 2598.00 total with no choices changed, which is the amount the overlay test expects to
        // see.
        PayActivity pay = PayActivityTest.open("2598.00");
        pay.nameInput.setText("张三");
        pay.phoneInput.setText("13800138000");
        pay.addressInput.setText("深圳市南山区科技园1号");
        pay.submitButton.performClick();
        waitFor(pay::isFinishing);
        Intent intent = shadowOf(pay).getNextStartedActivity();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // In the failure test polling stays false, so returning here means the QR request
        // succeeded and the first poll is scheduled.
        waitFor(() -> payment.polling);
        return payment;
    }

    private static String decode(ImageView view) throws Exception {
        // The image view must hold a BitmapDrawable; the cast fails otherwise.
        Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // Pixels go in as ARGB ints and HybridBinarizer turns them into black and white for the
        // reader; decode throws if no QR code is found, failing the test.
        RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static String serverQr(String orderNo) throws Exception {
        // Asks the server for the QR payload of the same order, so a match shows the screen
        // encodes the server's string.
        Request request = new Request.Builder().url(server.url() + "/api/payment/alipay/qrcode")
                .post(RequestBody.create("{\"order_no\":\"" + orderNo + "\"}", MediaType.parse("application/json"))).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data").getString("qr_code");
    }

    private static String status(PaymentActivity a) {
        return a.statusText.getText().toString();
    }

    @Test
    public void showsQrPollsEveryThreeSecondsAndOpensPaidOrders() throws Exception {
        PaymentActivity payment = openPayment();
        assertEquals(payment.orderNo, ((TextView) payment.findViewById(R.id.tv_order_no)).getText().toString());
        assertEquals(serverQr(payment.orderNo), decode(payment.qrImageView));
        // The QR reply may land while the activity is set up, so time the first poll from its schedule.
        long firstPoll = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue(firstPoll > 2900 && firstPoll <= 3000);
        // Stopping one millisecond short shows nothing runs early; the next millisecond runs
        // exactly one poll.
        ShadowLooper.idleMainLooper(firstPoll - 1, MILLISECONDS);
        assertEquals(0, payment.pollCount);
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(1, payment.pollCount);
        // After 2999 ms the second poll is still 1 ms away, so the count stays at 1 and markPaid
        // lands before that poll fires.
        ShadowLooper.idleMainLooper(2999, MILLISECONDS);
        assertEquals(1, payment.pollCount);

        server.markPaid(payment.orderNo);
        // This tick runs the second poll, which finds the order paid; its reply arrives from a
        // background call, hence waitFor.
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        waitFor(() -> status(payment).equals("✅ 支付成功"));
        assertFalse(payment.polling);
        assertEquals(View.GONE, payment.qrImageView.getVisibility());
        assertFalse(payment.openAlipayButton.isEnabled());
        assertNull(shadowOf(payment).getNextStartedActivity());
        // Nothing starts at once; only after idling 1500 ms does the paid orders list open on its
        // paid tab while this screen finishes.
        ShadowLooper.idleMainLooper(1500, MILLISECONDS);
        Intent next = shadowOf(payment).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("paid", next.getStringExtra("default_tab"));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void givesUpAfterSixtyUnpaidPolls() {
        PaymentActivity payment = openPayment();
        // 180000 ms covers sixty intervals on an order the server never marks paid, and polling is
        // still on after the sixtieth.
        ShadowLooper.idleMainLooper(60 * 3000, MILLISECONDS);
        assertEquals(60, payment.pollCount);
        assertTrue(payment.polling);
        // One more interval ends polling; the timeout shows in the status and a toast, and the
        // button is enabled for a manual check.
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        assertFalse(payment.polling);
        assertEquals("Payment timed out, tap to verify", status(payment));
        assertEquals("Payment timed out, tap to verify", ShadowToast.getTextOfLatestToast());
        assertTrue(payment.openAlipayButton.isEnabled());
    }

    @Test
    public void reportsMissingOrFailedQrCode() throws Exception {
        // An order number the server does not know, so the QR request fails and polling never
        // starts.
        Intent unknown = new Intent().putExtra("order_no", "TV0").putExtra("total_amount", "1.00");
        PaymentActivity failed = Robolectric.buildActivity(PaymentActivity.class, unknown).setup().get();
        waitFor(() -> "Failed to get QR code, try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.polling);

        // A reply with no qr_code in it.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with code 200 and an empty data object, so the request succeeds but
        // carries no qr_code.
        empty.createContext("/", ex -> {
            byte[] body = "{\"code\":200,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        // Port 0 above lets the system pick a free port, read back here.
        System.setProperty("shop.server", "http://127.0.0.1:" + empty.getAddress().getPort());
        try {
            PaymentActivity none = Robolectric.buildActivity(PaymentActivity.class, unknown).setup().get();
            waitFor(() -> status(none).equals("No QR code returned, try again"));
            assertFalse(none.polling);
            assertNull(none.qrImageView.getDrawable());
        } finally {
            System.setProperty("shop.server", server.url());
            empty.stop(0);
        }
    }

    @Test
    public void qrOverlayAlipayScanConfirmAndCancel() throws Exception {
        PaymentActivity payment = openPayment();
        // Tapping the small QR opens a full-screen overlay with the amount and the same payload.
        payment.qrImageView.performClick();
        assertEquals(View.VISIBLE, payment.qrOverlay.getVisibility());
        assertEquals("¥2598.00", payment.qrHintText.getText().toString());
        assertEquals(payment.alipayQrUrl, decode(payment.fullScreenQrImage));

        // With no activity handling the alipays scheme, a long press only toasts and starts
        // nothing.
        payment.qrImageView.performLongClick();
        assertEquals("未检测到支付宝", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(payment).getNextStartedActivity());
        ShadowPackageManager pm = shadowOf(payment.getPackageManager());
        ComponentName alipay = new ComponentName("alipay.example", "alipay.example.Scan");
        // Registers an activity with a VIEW filter for the alipays scheme so the next long press
        // resolves and starts the scan intent.
        pm.addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        pm.addIntentFilterForActivity(alipay, filter);
        payment.qrImageView.performLongClick();
        Intent scan = shadowOf(payment).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, scan.getAction());
        // The payload is URI-encoded into the qrcode parameter of the scheme URL.
        assertEquals("alipays://platformapi/startapp?saId=10000007&qrcode=" + Uri.encode(payment.alipayQrUrl), scan.getDataString());

        // A manual check on an unpaid order disables the button while verifying, then restores it
        // relabelled and reports Alipay not detected.
        payment.openAlipayButton.performClick();
        assertFalse(payment.openAlipayButton.isEnabled());
        assertEquals("Verifying...", payment.openAlipayButton.getText().toString());
        waitFor(payment.openAlipayButton::isEnabled);
        assertEquals("⚠️ Alipay not detected, scan QR code", status(payment));
        assertEquals("I have paid", payment.openAlipayButton.getText().toString());

        // Once the server has the order as paid, the same button confirms payment, stops polling
        // and stays disabled.
        server.markPaid(payment.orderNo);
        payment.openAlipayButton.performClick();
        waitFor(() -> status(payment).equals("✅ 支付成功"));
        assertFalse(payment.openAlipayButton.isEnabled());
        assertFalse(payment.polling);

        // Cancelling toasts and finishes the screen.
        payment.findViewById(R.id.tv_cancel_pay).performClick();
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(payment.isFinishing());
    }
}
