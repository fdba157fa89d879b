// Stand-in for a DialogFragment internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Not a Fragment and has no behaviour, unlike DialogFragment.
 */
public class DialogFragment {
    public DialogInterface.OnDismissListener onDismissListener;
    public Dialog dialog;
}
