/*
 * Click handler for MainActivity's menu and bottom tabs, with the mode choosing the action. Modes
 * 0 and 1 only show toasts, and mode 2 builds and shows a scan dialog whose image loads
 * asynchronously. Mode 3 switches to the shop tab. Any other mode switches to the account tab and
 * then opens the user center or the login dialog, depending on the activity's loggedIn flag.
 */
package app.payment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvario.shop.MainActivity;
import com.telvario.shop.R;

import imaging.ImageLoader;
import imaging.ImageRequest;
import util.ErrorLogger;

public final class MenuClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public MenuClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Toast.makeText(activity, "Google sign-in coming soon", Toast.LENGTH_LONG).show();
                return;
            case 1:
                Toast.makeText(activity, "管理员入口", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                try {
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_scan);
                    // getWindow can return null, and in that case the styling is skipped instead
                    // of throwing.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0A0E27")));
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                    ImageView qrIv = dialog.findViewById(R.id.iv_qr);
                    Button downloadBtn = dialog.findViewById(R.id.btn_download);
                    // findViewById returns null when the layout lacks the view, so each part is
                    // set up only when it is present.
                    if (qrIv != null) {
                        ImageRequest imageRequest = ImageLoader.get().load("http://203.0.113.10:3458/qr_download.png");
                        // The same placeholder is used while loading and on failure, so the view
                        // is never left empty.
                        imageRequest.placeholderResId = R.drawable.product_placeholder;
                        imageRequest.errorResId = R.drawable.product_placeholder;
                        imageRequest.into(qrIv);
                    }
                    if (downloadBtn != null) {
                        // Mode 1 of DialogDismissListener only closes this dialog.
                        downloadBtn.setOnClickListener(new DialogDismissListener(dialog, 1));
                    }
                    dialog.show();
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("Scan dialog error: "), "STORE", e);
                    Toast.makeText(activity, "Cannot open scanner", Toast.LENGTH_SHORT).show();
                    return;
                }
            case 3:
                // This case and the default mirror each other: the active tab gets full alpha and
                // the other gets 0.6, and the shop content, search box and category row are shown
                // or hidden together.
                activity.shopTab.setAlpha(1.0f);
                activity.accountTab.setAlpha(0.6f);
                activity.findViewById(R.id.shop_content).setVisibility(View.VISIBLE);
                activity.searchInput.setVisibility(View.VISIBLE);
                activity.categoryScroll.setVisibility(View.VISIBLE);
                return;
            default:
                activity.shopTab.setAlpha(0.6f);
                activity.accountTab.setAlpha(1.0f);
                activity.findViewById(R.id.shop_content).setVisibility(View.GONE);
                activity.searchInput.setVisibility(View.GONE);
                activity.categoryScroll.setVisibility(View.GONE);
                // The flag is read at click time, so a sign-in made earlier in the session leads
                // to the user center.
                if (activity.loggedIn) {
                    activity.showUserCenterDialog();
                    return;
                } else {
                    activity.showLoginDialog();
                    return;
                }
        }
    }
}
