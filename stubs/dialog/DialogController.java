// Stand-in for an AlertController internal merged into DispatchingClickListener by the shrinker; compile only.
package dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

public class DialogController {
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public Message positiveMessage;
    public Message negativeMessage;
    public Message neutralMessage;
    public Handler handler;
    public Object dialog;
}
