/*
 * Shows the Alipay payment screen for one order. onCreate reads the order number and amount from
 * the Intent, wires the QR and button listeners, runs PaymentUiRunnable kind 0, and asks ApiClient
 * for an Alipay QR code whose reply goes to PaymentStatusCallback. The QR link, polling flag,
 * counter, handler and runnable are public so those helpers can drive polling, which stopPolling
 * and onDestroy cancel. showPaymentMessage reports failures and showPaidStatus reports success,
 * while encodeQrBitmap draws QR content into a bitmap.
 */
package com.telvario.shop;

import app.payment.ApiClient;
import app.payment.PaymentButtonClickListener;
import app.payment.PaymentLongClickListener;
import app.payment.PaymentStatusCallback;
import app.payment.PaymentUiRunnable;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

public class PaymentActivity extends AppCompatActivity {
    public String orderNo;
    public String totalAmount;
    public String alipayQrUrl;
    public ImageView qrImageView;
    public ImageView fullScreenQrImage;
    public View qrOverlay;
    public TextView qrHintText;
    public TextView statusText;
    public TextView openAlipayButton;
    public boolean polling;
    public int pollCount;
    /**
     * The handler is bound to the main looper, so posted polls and the delayed success step run on
     * the UI thread.
     */
    public Handler pollHandler;
    public Runnable pollRunnable;
    public boolean payStarted;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before the layout so it exists whenever onDestroy runs.
        pollHandler = new Handler(Looper.getMainLooper());
        try {
            setContentView(R.layout.activity_payment);
        } catch (Exception e) {
            Log.e("TELVARIO_PAY", "setContentView error: " + e.getMessage(), e);
            finish();
            return;
        }

        try {
            qrImageView = findViewById(R.id.iv_qr_code);
            fullScreenQrImage = findViewById(R.id.iv_full_screen_qr);
            qrOverlay = findViewById(R.id.qr_overlay);
            qrHintText = findViewById(R.id.tv_qr_hint);
            statusText = findViewById(R.id.tv_pay_status);
            openAlipayButton = findViewById(R.id.btn_open_alipay);
            TextView orderNoView = findViewById(R.id.tv_order_no);
            TextView amountView = findViewById(R.id.tv_amount);

            orderNo = getIntent().getStringExtra("order_no");
            totalAmount = getIntent().getStringExtra("total_amount");
            orderNoView.setText(orderNo != null ? orderNo : "");
            amountView.setText("¥" + (totalAmount != null ? totalAmount : "0.00"));

            // 点击二维码全屏显示，长按打开支付宝扫码
            qrImageView.setOnClickListener(new PaymentButtonClickListener(this, 0));
            qrImageView.setOnLongClickListener(new PaymentLongClickListener(this, 0));
            openAlipayButton.setOnClickListener(new PaymentButtonClickListener(this, 1));
            findViewById(R.id.tv_cancel_pay).setOnClickListener(new PaymentButtonClickListener(this, 2));
            qrOverlay.setOnClickListener(v -> qrOverlay.setVisibility(View.GONE));

            // This runs at once, since onCreate is already on the UI thread, and it runs before
            // the QR request is sent.
            runOnUiThread(new PaymentUiRunnable(this, 0));
            // orderNo and totalAmount are sent as read from the Intent, including null.
            ApiClient.getInstance().createAlipayQrCode(orderNo, totalAmount, new PaymentStatusCallback(this, 0));
        } catch (Exception e) {
            Log.e("TELVARIO_PAY", "onCreate error: " + e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        // Polling is cancelled before super so no queued poll runs against a destroyed activity.
        stopPolling();
        super.onDestroy();
    }

    public final void stopPolling() {
        polling = false;
        // Nothing is removed if polling never started and pollRunnable is still null.
        if (pollHandler != null && pollRunnable != null) {
            pollHandler.removeCallbacks(pollRunnable);
        }
    }

    /**
     * This is used for every failure message: it shows the text in the status line and as a toast,
     * then re-enables the button so the user can retry the check.
     */
    public final void showPaymentMessage(String message) {
        if (statusText != null) statusText.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // 恢复“我已支付”按钮
        if (openAlipayButton != null) {
            openAlipayButton.setEnabled(true);
            openAlipayButton.setText("I have paid");
        }
    }

    public final void openAlipayScan() {
        try {
            String qr = alipayQrUrl != null ? alipayQrUrl : "";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "alipays://platformapi/startapp?saId=10000007&qrcode=" + URLEncoder.encode(qr, StandardCharsets.UTF_8)));
            // A null result means no app handles the scheme, so the toast is shown instead of
            // starting an activity.
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "未检测到支付宝", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未检测到支付宝", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("TELVARIO_PAY", "openAlipayScan error: " + e.getMessage(), e);
        }
    }

    /**
     * This static helper ends the flow on success: it hides the QR views and disables the button,
     * then after 1.5 s posts PaymentUiRunnable kind 2 on the main looper.
     */
    public static void showPaidStatus(PaymentActivity activity) {
        if (activity.statusText != null) activity.statusText.setText("✅ 支付成功");
        if (activity.qrImageView != null) activity.qrImageView.setVisibility(View.GONE);
        if (activity.qrOverlay != null) activity.qrOverlay.setVisibility(View.GONE);
        if (activity.openAlipayButton != null) activity.openAlipayButton.setEnabled(false);
        activity.pollHandler.postDelayed(new PaymentUiRunnable(activity, 2), 1500L);
    }

    /**
     * Returns an opaque black-on-white bitmap of the text's QR code, or null if ZXing cannot
     * encode it.
     */
    public static Bitmap encodeQrBitmap(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // This sets a quiet zone of one module instead of ZXing's default, so the code fills
            // more of the bitmap.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // The dimensions are read back from the matrix, which can be larger than size when the
            // code needs more modules.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The index is row-major: with width 300, pixel (x 5, y 2) lands at 2*300+5 =
                    // 605.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Log.e("TELVARIO_PAY", "encodeQrBitmap error: " + e.getMessage(), e);
            return null;
        }
    }
}
