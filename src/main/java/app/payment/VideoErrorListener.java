/*
 * Handles a playback error in the in-app video dialog: it builds a short message, logs it, shows
 * it as a toast and then dismisses that dialog.
 */
package app.payment;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import com.telvario.shop.ProductDetailActivity;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final ProductDetailActivity activity;
    public final AlertDialog dialog;

    public VideoErrorListener(ProductDetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // The what code is appended only when extra is not -1: what 1 with extra -1004 gives
        // "Playback failed (1)", while extra -1 gives just "Playback failed".
        String message = new StringBuilder("Playback failed").append(extra != -1 ? " (" + what + ")" : "").toString();
        Log.e("TELVARIO", message);
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        this.dialog.dismiss();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }
}
