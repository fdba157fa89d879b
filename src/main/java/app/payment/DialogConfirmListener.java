/*
 * Positive-button handler for two dialogs, chosen by mode. Mode 0 signs the user in locally on
 * MainActivity with no network call, and any other mode stops a VideoView and closes the dialog.
 */
package app.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;
import android.widget.VideoView;

import com.telvario.shop.MainActivity;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public DialogConfirmListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                dialogInterface.dismiss();
                // The id is the millisecond clock from its seventh digit on. For example,
                // 1700000123456 gives 0123456.
                String email = "wechat_" + String.valueOf(System.currentTimeMillis()).substring(6) + "@store.example";
                // The same generated string fills email and phone, and it is also the suffix of
                // user_id.
                mainActivity.prefs.edit().putBoolean("logged_in", true).putString("user_id", "wx_" + email).putString("email", email).putString("phone", email).putString("name", "WeChat User").apply();
                // The in-memory flag is set to match the stored logged_in value, so later clicks
                // see the user as signed in.
                mainActivity.loggedIn = true;
                Toast.makeText(mainActivity, "Signed in with WeChat (demo)", Toast.LENGTH_SHORT).show();
                return;
            default:
                ((VideoView) this.target).stopPlayback();
                dialogInterface.dismiss();
                return;
        }
    }
}
