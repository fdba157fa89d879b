// Stand-in for a DialogFragment internal merged into ShopTaskRunnable by the shrinker; compile only.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;

public class l_2 {
    public DialogInterface.OnDismissListener S;
    public Dialog a0;
}
