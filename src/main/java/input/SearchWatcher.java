/*
 * Listens to a search field and, after each edit, asks MainActivity to load products for the
 * trimmed text; the other two callbacks do nothing.
 */
package input;

import android.text.Editable;
import android.text.TextWatcher;

import com.telvario.shop.MainActivity;

// Reloads the product grid for the typed keyword.
public final class SearchWatcher implements TextWatcher {
    public final MainActivity activity;
    public final int kind;

    public SearchWatcher(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // This fires on every keystroke: "  shoe " loads "shoe", and clearing the field loads with
        // "".
        activity.loadProducts(s.toString().trim());
    }
}
