package app.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.telvario.shop.PayActivity;
import com.telvario.shop.ProductDetailActivity;

import java.util.Locale;

public final class ProductDetailClickListener implements View.OnClickListener {
    public final int action;
    public final ProductDetailActivity INSTANCE;

    public ProductDetailClickListener(ProductDetailActivity productDetailActivity, int i) {
        this.action = i;
        this.INSTANCE = productDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        ProductDetailActivity productDetailActivity = this.INSTANCE;
        // The action code picks the button behaviour. Actions 1 to 3 fix the spec to one of three
        // voltages.
        switch (this.action) {
            case 0:
                int defaultZero = ProductDetailActivity.DEFAULT_ZERO;
                productDetailActivity.finish();
                break;
            case 1:
                int defaultZero2 = ProductDetailActivity.DEFAULT_ZERO;
                productDetailActivity.selectVoltage("110V");
                break;
            case 2:
                int defaultZero3 = ProductDetailActivity.DEFAULT_ZERO;
                productDetailActivity.selectVoltage("220V");
                break;
            case 3:
                int defaultZero4 = ProductDetailActivity.DEFAULT_ZERO;
                productDetailActivity.selectVoltage("380V");
                break;
            case 4:
                int currentQuantity = productDetailActivity.quantity;
                // Quantity never drops below 1, so a click at 1 is ignored.
                if (currentQuantity > 1) {
                    productDetailActivity.quantity = currentQuantity - 1;
                    productDetailActivity.updatePrice();
                    break;
                }
                break;
            case 5:
                int currentQuantity2 = productDetailActivity.quantity;
                // Quantity is capped at 99, so a click at 99 is ignored.
                if (currentQuantity2 < 99) {
                    productDetailActivity.quantity = currentQuantity2 + 1;
                    productDetailActivity.updatePrice();
                    break;
                }
                break;
            case 6:
                String productId = productDetailActivity.productId;
                // Checkout needs a product id. Without one, only a toast is shown.
                if (productId == null || productId.isEmpty()) {
                    Toast.makeText(productDetailActivity, "商品信息不完整", 0).show();
                } else {
                    Intent intent = new Intent(productDetailActivity, PayActivity.class);
                    intent.putExtra("product_id", productDetailActivity.productId);
                    intent.putExtra("product_name", productDetailActivity.productName);
                    intent.putExtra("spec", productDetailActivity.voltage);
                    intent.putExtra("quantity", productDetailActivity.quantity);
                    intent.putExtra("price", productDetailActivity.productPrice);
                    // Total is price times quantity to two decimals, and an empty price counts as
                    // 0. Example: "12.5" and 3 give "37.50".
                    intent.putExtra("total", String.format(Locale.US, "%.2f", Double.valueOf(Double.parseDouble(productDetailActivity.productPrice.isEmpty() ? "0" : productDetailActivity.productPrice) * productDetailActivity.quantity)));
                    productDetailActivity.startActivity(intent);
                }
                break;
            default:
                String videoUrl = productDetailActivity.videoUrl;
                if (videoUrl != null && !videoUrl.isEmpty()) {
                    String resolvedUrl = ProductDetailActivity.resolveImageUrl(productDetailActivity.videoUrl);
                    // First try an external player through a chooser. If starting it throws, fall
                    // back to an inline player in a dialog.
                    try {
                        Intent viewIntent = new Intent("android.intent.action.VIEW");
                        viewIntent.setDataAndType(Uri.parse(resolvedUrl), "video/mp4");
                        viewIntent.addFlags(268435457);
                        productDetailActivity.startActivity(Intent.createChooser(viewIntent, "Choose video player"));
                    } catch (Exception unused) {
                        try {
                            VideoView videoView = new VideoView(productDetailActivity);
                            videoView.setVideoURI(Uri.parse(resolvedUrl));
                            videoView.setKeepScreenOn(true);
                            MediaController mediaController = new MediaController(productDetailActivity);
                            mediaController.setAnchorView(videoView);
                            videoView.setMediaController(mediaController);
                            AlertDialog.Builder builder = new AlertDialog.Builder(productDetailActivity);
                            StringBuilder sb = new StringBuilder("\u25b6 ");
                            String title = productDetailActivity.productName;
                            if (title == null) {
                                title = "Product Video";
                            }
                            AlertDialog alertDialog = builder.setTitle(sb.append(title).toString()).setView(videoView).setNegativeButton("Close", new DialogConfirmListener(videoView, 1)).setCancelable(true).create();
                            // The dialog is made full width with wrapped height so the video spans
                            // the screen.
                            if (alertDialog.getWindow() != null) {
                                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(-16777216));
                                WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
                                attributes.width = -1;
                                attributes.height = -2;
                                alertDialog.getWindow().setAttributes(attributes);
                            }
                            videoView.setOnPreparedListener(new VideoPreparedListener(videoView));
                            // A playback error shows a toast and closes the dialog.
                            videoView.setOnErrorListener(new VideoErrorListener(productDetailActivity, alertDialog));
                            alertDialog.show();
                            videoView.requestFocus();
                        } catch (Exception e) {
                            Log.e("TELVARIO", "Video play failed: " + e.getMessage());
                            Toast.makeText(productDetailActivity, "Cannot play video", 1).show();
                        }
                    }
                } else {
                    Toast.makeText(productDetailActivity, "No video", 0).show();
                }
                break;
        }
    }
}
