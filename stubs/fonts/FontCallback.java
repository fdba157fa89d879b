// Stand-in for a font callback internal merged into UiResultTask by the shrinker; compile only.
package fonts;

import android.graphics.Typeface;

public class FontCallback {
    public void onFontRetrieved(Typeface typeface) {}
}
