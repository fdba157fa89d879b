/*
 * Handles taps on one of three account-dialog buttons, chosen by kind: 0 signs the user out, 1
 * swaps the dialog for an informational sign-in dialog, and any other value opens the order list
 * for the stored email. Every branch dismisses the dialog given at construction. All state it
 * touches lives on the shared MainActivity: its prefs and its loggedIn flag.
 */
package app.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telvario.shop.MainActivity;
import com.telvario.shop.OrderListActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final Dialog dialog;

    public ActionClickListener(MainActivity activity, Dialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0 :
                // Blanks every stored account field rather than removing the keys. apply commits
                // to storage asynchronously, while loggedIn is cleared in memory at once, before
                // refreshLoginState is called.
                activity.prefs.edit().putBoolean("logged_in", false).putString("user_id", "").putString("phone", "")
                        .putString("email", "").putString("name", "").putString("address", "").apply();
                activity.loggedIn = false;
                dialog.dismiss();
                Toast.makeText(activity, "已退出登录", Toast.LENGTH_SHORT).show();
                activity.refreshLoginState();
                return;
            case 1 :
                // The first dialog is dismissed before the new one is built, so no dialog stays
                // open even if building fails; any exception is only logged.
                dialog.dismiss();
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Sign in with WeChat");
                    builder.setMessage("Please scan the QR code with WeChat to sign in.\n\n(This is a demo version. Full integration requires WeChat Open Platform SDK.)");
                    // Confirming goes to DialogConfirmListener with kind 0; Cancel has no listener
                    // and only closes the dialog.
                    DialogConfirmListener confirmListener = new DialogConfirmListener(activity, 0);
                    builder.setPositiveButton("OK", confirmListener);
                    builder.setNegativeButton("Cancel", null);
                    builder.create().show();
                } catch (Exception e) {
                    Log.e("STOREAPP", "showWechatLoginDialog error: " + e.getMessage(), e);
                }
                return;
            default:
                dialog.dismiss();
                Intent intent = new Intent(activity, OrderListActivity.class);
                // An empty string is passed when no email is stored.
                intent.putExtra("email", activity.prefs.getString("email", ""));
                activity.startActivity(intent);
                return;
        }
    }
}
