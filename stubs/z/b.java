// Stand-in for a font callback internal merged into UiResultTask by the shrinker; compile only.
package z;

import android.graphics.Typeface;

public class b {
    public void i(Typeface typeface) {}
}
