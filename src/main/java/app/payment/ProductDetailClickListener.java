/*
 * Handles each click on the product detail screen through one listener class, with an action code
 * fixed at construction choosing the job: closing the screen, picking a voltage spec, stepping the
 * quantity, starting checkout or playing the product video. Every branch reads and writes the
 * activity's public fields directly, so quantity, voltage, price and video URL are taken from the
 * activity's state at click time. Checkout packs those fields into an Intent for PayActivity.
 * Video playback tries an external player first and falls back to an in-app dialog wired to
 * VideoPreparedListener and VideoErrorListener.
 */
package app.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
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
    public final ProductDetailActivity activity;

    public ProductDetailClickListener(ProductDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 6 map to fixed jobs; any other code, negative or 7 and above, plays the
        // product video.
        switch (this.action) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.selectVoltage("110V");
                break;
            case 2:
                activity.selectVoltage("220V");
                break;
            case 3:
                activity.selectVoltage("380V");
                break;
            case 4:
                int quantityBeforeReduce = activity.quantity;
                // Quantity never drops below 1 here: at 1 the click does nothing and the price is
                // not recomputed, while 3 becomes 2 and updatePrice refreshes the display.
                if (quantityBeforeReduce > 1) {
                    activity.quantity = quantityBeforeReduce - 1;
                    activity.updatePrice();
                    break;
                }
                break;
            case 5:
                int quantityBeforeAdd = activity.quantity;
                // The upper bound is 99, so a click at 99 is ignored while 98 becomes 99 and the
                // price is recomputed.
                if (quantityBeforeAdd < 99) {
                    activity.quantity = quantityBeforeAdd + 1;
                    activity.updatePrice();
                    break;
                }
                break;
            case 6:
                String productId = activity.productId;
                // Checkout needs a product id; when it is null or empty, a short toast reports
                // incomplete product information and the pay screen is not opened.
                if (productId == null || productId.isEmpty()) {
                    Toast.makeText(activity, "商品信息不完整", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(activity, PayActivity.class);
                    // The chosen voltage travels as the spec extra, quantity goes as an int, and
                    // price is passed on as the activity's string.
                    intent.putExtra("product_id", activity.productId);
                    intent.putExtra("product_name", activity.productName);
                    intent.putExtra("spec", activity.voltage);
                    intent.putExtra("quantity", activity.quantity);
                    intent.putExtra("price", activity.productPrice);
                    // The total is computed here: an empty price counts as 0, and Locale.US forces
                    // a dot decimal separator with two places. For price "12.5" and quantity 3 the
                    // extra is "37.50"; for an empty price it is "0.00".
                    intent.putExtra("total", String.format(Locale.US, "%.2f", Double.parseDouble(activity.productPrice.isEmpty() ? "0" : activity.productPrice) * activity.quantity));
                    activity.startActivity(intent);
                }
                break;
            default:
                String videoUrl = activity.videoUrl;
                // Without a non-empty video URL, the click only shows a "No video" toast.
                if (videoUrl != null && !videoUrl.isEmpty()) {
                    // The video URL goes through the activity's image URL resolver before it is
                    // parsed into a Uri.
                    String resolvedUrl = ProductDetailActivity.resolveImageUrl(activity.videoUrl);
                    try {
                        // First choice is an external player: a VIEW intent typed video/mp4 is
                        // wrapped in a chooser, with the new-task and read-permission flags set on
                        // the inner intent.
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        viewIntent.setDataAndType(Uri.parse(resolvedUrl), "video/mp4");
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(Intent.createChooser(viewIntent, "Choose video player"));
                    } catch (Exception unused) {
                        // If starting the chooser throws any exception, playback falls back to a
                        // VideoView shown inside a dialog in this activity.
                        try {
                            VideoView videoView = new VideoView(activity);
                            videoView.setVideoURI(Uri.parse(resolvedUrl));
                            // The screen stays on while the video view is attached, and the media
                            // controller anchored to it supplies the playback controls.
                            videoView.setKeepScreenOn(true);
                            MediaController mediaController = new MediaController(activity);
                            mediaController.setAnchorView(videoView);
                            videoView.setMediaController(mediaController);
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            StringBuilder sb = new StringBuilder("\u25b6 ");
                            String title = activity.productName;
                            // A null product name becomes "Product Video", so the title is always
                            // the play symbol, a space and a name.
                            if (title == null) {
                                title = "Product Video";
                            }
                            // The dialog's Close button gets a listener holding the video view,
                            // and the dialog is cancelable, so the back key can also close it.
                            AlertDialog alertDialog = builder.setTitle(sb.append(title).toString()).setView(videoView).setNegativeButton("Close", new DialogConfirmListener(videoView, 1)).setCancelable(true).create();
                            // The window is null-checked before styling; when present, it gets a
                            // black background, full parent width and a height that wraps the
                            // video.
                            if (alertDialog.getWindow() != null) {
                                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                                WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
                                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                alertDialog.getWindow().setAttributes(attributes);
                            }
                            // Both listeners are attached before show: the prepared one starts
                            // playback, and the error one logs, toasts and dismisses this dialog.
                            videoView.setOnPreparedListener(new VideoPreparedListener(videoView));
                            videoView.setOnErrorListener(new VideoErrorListener(activity, alertDialog));
                            alertDialog.show();
                            videoView.requestFocus();
                        } catch (Exception e) {
                            // Any failure while building or showing the fallback dialog is logged
                            // under the TELVARIO tag, and the click ends with a long "Cannot play
                            // video" toast.
                            Log.e("TELVARIO", "Video play failed: " + e.getMessage());
                            Toast.makeText(activity, "Cannot play video", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(activity, "No video", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
