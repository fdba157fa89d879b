/*
 * Carries out one of several deferred tasks chosen by mode; source, payload and extra mean
 * different things in each mode. Modes 0 to 4 are UI follow-ups: saving an address and reopening
 * the user center, or showing an error toast and re-enabling a button with a fixed label. The
 * default mode loads emoji font metadata on a supplied executor and reports the outcome to a
 * LoadCallback. Callers must pass objects of the types each mode casts to, or run throws
 * ClassCastException.
 */
package app.payment;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.telvario.shop.MainActivity;

import java.util.concurrent.ThreadPoolExecutor;

import androidx.emoji2.text.BackgroundLoaderCallback;
import androidx.emoji2.text.FontRequestMetadataLoader;
import androidx.emoji2.text.MetadataRepoLoader;

import emoji.BackgroundDefaultLoader;
import emoji.EmojiConfigFactory;
import emoji.LoadCallback;
import fonts.FontEmojiConfig;
import net.ApiCallback;
import profile.AddressCallback;

public final class UiTaskRunnable implements Runnable {
    public final int mode;
    public final Object source;
    public final Object payload;
    public final Object extra;

    public UiTaskRunnable(Object source, Object payload, Object extra, int mode) {
        this.mode = mode;
        this.source = source;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Here source is an AddressCallback whose activity is a MainActivity, payload is
                // the address string and extra is the dialog to close.
                MainActivity mainActivity = (MainActivity) ((AddressCallback) this.source).activity;
                mainActivity.prefs.edit().putString("address", (String) this.payload).apply();
                ((Dialog) this.extra).dismiss();
                Toast.makeText(mainActivity, "地址已保存", Toast.LENGTH_SHORT).show();
                // The user center is reopened after the dialog closes so it shows the newly saved
                // address.
                mainActivity.showUserCenterDialog();
                return;
            case 1:
                ApiCallback apiCallback = (ApiCallback) this.source;
                Toast.makeText((MainActivity) apiCallback.activity, "Failed: " + (String) this.payload, Toast.LENGTH_SHORT).show();
                // The send button is re-enabled after a failed code request so the user can ask
                // for a code again.
                TextView sendButton = (TextView) this.extra;
                sendButton.setEnabled(true);
                sendButton.setText("Send Code");
                return;
            case 2:
                // Cases 2 to 4 share one shape: they toast the payload message and restore the
                // button in extra. They differ only in the label restored: "Sign In" for code
                // login, "Create Account" for registration and "Sign In" for password login.
                Toast.makeText(((LoginCallback) this.source).activity, (String) this.payload, Toast.LENGTH_SHORT).show();
                TextView codeButton = (TextView) this.extra;
                codeButton.setEnabled(true);
                codeButton.setText("Sign In");
                return;
            case 3:
                Toast.makeText(((LoginCallback) this.source).activity, (String) this.payload, Toast.LENGTH_SHORT).show();
                TextView registerButton = (TextView) this.extra;
                registerButton.setEnabled(true);
                registerButton.setText("Create Account");
                return;
            case 4:
                Toast.makeText(((LoginCallback) this.source).activity, (String) this.payload, Toast.LENGTH_SHORT).show();
                TextView loginButton = (TextView) this.extra;
                loginButton.setEnabled(true);
                loginButton.setText("Sign In");
                return;
            default:
                // Loads the emoji font metadata on the given executor
                BackgroundDefaultLoader defaultLoader = (BackgroundDefaultLoader) this.source;
                LoadCallback loadCallback = (LoadCallback) this.payload;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                try {
                    // A null config means no font provider is available. It is turned into an
                    // exception so the single catch below handles it.
                    FontEmojiConfig config = EmojiConfigFactory.create((Context) defaultLoader.context);
                    if (config != null) {
                        FontRequestMetadataLoader fontLoader = (FontRequestMetadataLoader) config.metadataLoader;
                        // The executor is assigned while holding the loader's own lock.
                        synchronized (fontLoader.lock) {
                            fontLoader.executor = threadPoolExecutor;
                        }
                        ((MetadataRepoLoader) config.metadataLoader).load(new BackgroundLoaderCallback(loadCallback, threadPoolExecutor));
                        return;
                    }
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable th) {
                    // Any failure, including a missing provider, is passed to the callback, and
                    // the executor is shut down because nothing more is queued on it from here.
                    loadCallback.onFailed(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
        }
    }
}
