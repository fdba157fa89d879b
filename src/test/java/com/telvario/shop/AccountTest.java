/*
 * Robolectric tests drive MainActivity's account flows through its dialogs: password sign-in,
 * sign-up, code sign-in, the WeChat demo sign-in and the user center. Each test builds a fresh
 * activity, taps the account tab and takes the dialog that appears. It types into the fields, taps
 * buttons, then waits for the background request to end before it checks toasts, button labels and
 * the saved "logged_in", "user_id", "email" and "name" preferences. Accounts are set up by posting
 * straight to the test server through post. offline points the app's "shop.server" property at a
 * closed port to force network failures, then restores it.
 */
package com.telvario.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The server is reached statically from ShopTestSupport, so accounts registered in one test may
 * still exist in another; each test registers a different email.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ShopTestSupport {
    /** A plain POST of the key/value pairs to the server, beside the app; returns the reply's data. */
    private static JSONObject post(String path, String... kv) throws Exception {
        JSONObject body = new JSONObject();
        // kv alternates keys and values, so ("email","a","name","b") becomes {email:a, name:b};
        // the count must be even or kv[i + 1] runs past the end.
        for (int i = 0; i < kv.length; i += 2) body.put(kv[i], kv[i + 1]);
        Request req = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json"))).build();
        // try-with-resources closes the response; the reply must be JSON with a "data" object,
        // otherwise getJSONObject throws and the test fails.
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            return new JSONObject(r.body().string()).getJSONObject("data");
        }
    }

    /** Taps the account tab: the login dialog or the user center. */
    private static Dialog openAccount(MainActivity main) {
        // Which dialog opens depends on the stored logged_in flag, so the caller must know which
        // one it expects.
        main.accountTab.performClick();
        // The latest dialog is taken, so it must be the one this tap just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static MainActivity main() {
        // setup() carries the activity through create, start and resume, so its views exist before
        // anything is tapped.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static TextView view(Dialog d, int id) {
        return d.findViewById(id);
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static void visibility(Dialog d, int visibility, int... ids) {
        // Fails on the first id whose visibility differs from the expected value.
        for (int id : ids) assertEquals(visibility, d.findViewById(id).getVisibility());
    }

    private static String toast() {
        // Robolectric keeps the most recent toast, so if a step shows none, an older toast's text
        // comes back.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the action with every request of the app sent to a closed port. */
    private static void offline(Runnable action) {
        // Requests the app starts while the property points at port 1 fail to connect.
        System.setProperty("shop.server", "http://127.0.0.1:1");
        try {
            action.run();
        } finally {
            System.setProperty("shop.server", server.url());
        }
    }

    /**
     * The same submit button serves sign-in and sign-up, so this helper also completes a
     * registration when the dialog is in sign-up mode.
     */
    private static void signIn(MainActivity main, Dialog login, String email, String password) {
        type(login, R.id.tv_login_name, email);
        type(login, R.id.tv_login_addr, password);
        view(login, R.id.tv_login_submit).performClick();
        // Waiting on the saved flag ties the step to the stored session rather than to a toast,
        // which could be stale.
        waitFor(() -> main.prefs.getBoolean("logged_in", false));
    }

    @Test
    public void job10_passwordSignIn() throws Exception {
        // The reply's user_id is kept so it can be compared with the id the app stores after
        // signing in.
        JSONObject user = post("/api/user/register", "email", "ann@example.com", "password", "secret1", "name", "Ann");
        MainActivity main = main();
        Dialog login = openAccount(main);
        TextView submit = view(login, R.id.tv_login_submit);
        SharedPreferences prefs = main.prefs;

        // An email without an @ is rejected locally, before any request is made.
        type(login, R.id.tv_login_name, "ann.example.com");
        type(login, R.id.tv_login_addr, "secret1");
        submit.performClick();
        assertEquals("Please enter a valid email address", toast());
        type(login, R.id.tv_login_name, "ann@example.com");
        // Five characters fail the six-character minimum; the enabled button and unchanged label
        // show that no request started.
        type(login, R.id.tv_login_addr, "12345");
        submit.performClick();
        assertEquals("Password must be at least 6 characters", toast());
        assertTrue(submit.isEnabled());
        assertEquals("Sign In", submit.getText().toString());

        // This password passes both local checks, so the request goes out and the button is
        // disabled and relabelled while it runs.
        type(login, R.id.tv_login_addr, "wrong12");
        submit.performClick();
        assertFalse(submit.isEnabled());
        assertEquals("Signing in...", submit.getText().toString());
        // The button is re-enabled only after the reply is handled, so this wait puts the toast
        // check after the response.
        waitFor(submit::isEnabled);
        assertEquals("邮箱或密码错误", toast());
        assertEquals("Sign In", submit.getText().toString());
        // A rejected sign-in stores nothing and leaves the dialog open for another try.
        assertFalse(prefs.getBoolean("logged_in", false));
        assertTrue(login.isShowing());

        signIn(main, login, "ann@example.com", "secret1");
        // The app saves user_id as the string form of the number the server returned at
        // registration.
        assertEquals(String.valueOf(user.getInt("user_id")), prefs.getString("user_id", ""));
        assertEquals("ann@example.com", prefs.getString("email", ""));
        assertEquals("Ann", prefs.getString("name", ""));
        assertEquals("Welcome back!", toast());
        assertFalse(login.isShowing());
    }

    @Test
    public void job11_signUpRegistersAndSignsIn() throws Exception {
        // Seeds an existing email so the first sign-up attempt is refused.
        post("/api/user/register", "email", "taken@example.com", "password", "secret1");
        MainActivity main = main();
        Dialog login = openAccount(main);
        TextView submit = view(login, R.id.tv_login_submit);
        // The sign-up tip switches the dialog to registration: it reveals tv_login_pwd and its
        // label, and relabels the submit button.
        view(login, R.id.tv_signup_tip).performClick();
        visibility(login, View.VISIBLE, R.id.tv_login_pwd, R.id.tv_code_label);
        assertEquals("Create Account", submit.getText().toString());

        type(login, R.id.tv_login_name, "taken@example.com");
        // In this mode tv_login_pwd takes the display name, as the saved name checked later shows;
        // tv_login_addr still takes the password.
        type(login, R.id.tv_login_pwd, "Taken");
        type(login, R.id.tv_login_addr, "newpass1");
        submit.performClick();
        assertEquals("Creating...", submit.getText().toString());
        // A refused registration re-enables the button and restores its label, so the user can
        // correct the email and submit again.
        waitFor(submit::isEnabled);
        assertEquals("邮箱已注册", toast());
        assertEquals("Create Account", submit.getText().toString());

        type(login, R.id.tv_login_name, "carl@example.com");
        type(login, R.id.tv_login_pwd, "Carl");
        // The dialog is still in sign-up mode, so signIn re-types email and password and submits,
        // creating the account and signing in with one tap.
        signIn(main, login, "carl@example.com", "newpass1");
        assertEquals("Carl", main.prefs.getString("name", ""));
        assertEquals("carl@example.com", main.prefs.getString("email", ""));
        assertEquals("Welcome to MAPLEMART!", toast());
        assertFalse(login.isShowing());
        // the new account is on the server: its password signs in as the user the app saved
        JSONObject carl = post("/api/user/login", "email", "carl@example.com", "password", "newpass1");
        assertEquals(String.valueOf(carl.getInt("user_id")), main.prefs.getString("user_id", ""));
    }

    @Test
    public void job12_codeSignIn() {
        MainActivity main = main();
        Dialog login = openAccount(main);
        TextView sendCode = view(login, R.id.tv_send_code);
        TextView submit = view(login, R.id.tv_login_submit);
        TextView toggle = view(login, R.id.tv_toggle_mode);
        // Views shown only in code mode: the send button, the code field and its label.
        int[] codeModeViews = {R.id.tv_send_code, R.id.tv_login_pwd2, R.id.tv_pwd_label};
        // Password mode is the default: the code views and the name field are hidden, and the
        // password row is shown.
        visibility(login, View.GONE, codeModeViews);
        visibility(login, View.GONE, R.id.tv_login_pwd, R.id.tv_code_label);
        visibility(login, View.VISIBLE, R.id.code_row, R.id.tv_login_addr);

        // Code mode also hides the password row and the sign-up tip, and relabels the toggle and
        // the dialog title.
        toggle.performClick();
        visibility(login, View.VISIBLE, codeModeViews);
        visibility(login, View.GONE, R.id.code_row, R.id.tv_signup_tip);
        assertEquals("Use Password", toggle.getText().toString());
        assertEquals("Sign In with Code", view(login, R.id.dialog_title).getText().toString());
        toggle.performClick();
        visibility(login, View.GONE, codeModeViews);
        visibility(login, View.VISIBLE, R.id.code_row, R.id.tv_signup_tip);
        assertEquals("Use Verification Code", toggle.getText().toString());
        // The third tap leaves the dialog in code mode for the rest of the test.
        toggle.performClick();

        type(login, R.id.tv_login_name, "dora");
        // Sending a code also checks the email locally first.
        sendCode.performClick();
        assertEquals("Please enter a valid email address", toast());

        type(login, R.id.tv_login_name, "dora@example.com");
        // With the server unreachable, the send button shows its busy label and then re-enables
        // with a failure toast and its original label.
        offline(() -> {
            sendCode.performClick();
            assertEquals("Sending...", sendCode.getText().toString());
            waitFor(sendCode::isEnabled);
        });
        assertTrue(toast().startsWith("Failed: "));
        assertEquals("Send Code", sendCode.getText().toString());

        // Back online, the same button succeeds; its label becomes Resend so another code can be
        // requested.
        sendCode.performClick();
        assertFalse(sendCode.isEnabled());
        waitFor(sendCode::isEnabled);
        assertEquals("Code sent! Check your email", toast());
        assertEquals("Resend", sendCode.getText().toString());
        // codeFor reads the code the test server issued for this email; it must exist after a
        // successful send.
        String code = server.codeFor("dora@example.com");
        assertNotNull(code);

        // Three digits are refused locally with no request, so the button stays enabled.
        type(login, R.id.tv_login_pwd2, "123");
        submit.performClick();
        assertEquals("Please enter the verification code", toast());
        assertTrue(submit.isEnabled());
        // A well-formed but wrong code reaches the server, is refused and leaves the user signed
        // out.
        type(login, R.id.tv_login_pwd2, "0000");
        submit.performClick();
        assertEquals("Verifying...", submit.getText().toString());
        waitFor(submit::isEnabled);
        assertEquals("验证码错误", toast());
        assertEquals("Sign In", submit.getText().toString());
        assertFalse(main.prefs.getBoolean("logged_in", false));

        type(login, R.id.tv_login_pwd2, code);
        submit.performClick();
        waitFor(() -> main.prefs.getBoolean("logged_in", false));
        assertEquals("dora@example.com", main.prefs.getString("email", ""));
        // No name was ever entered, so the saved name is the part of the email before the @.
        assertEquals("dora", main.prefs.getString("name", ""));
        assertEquals("Welcome!", toast());
        assertFalse(login.isShowing());
    }

    @Test
    public void job13_forgotPasswordAndWeChat() {
        MainActivity main = main();
        Dialog login = openAccount(main);
        // The forgot-password link only shows a toast.
        view(login, R.id.tv_forgot_pwd).performClick();
        assertEquals("Google sign-in coming soon", toast());

        // Closing the login dialog also brings up the WeChat prompt as an AlertDialog.
        view(login, R.id.tv_close).performClick();
        assertFalse(login.isShowing());
        AlertDialog wechat = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wechat.isShowing());
        assertEquals("Sign in with WeChat", shadowOf(wechat).getTitle().toString());
        wechat.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the button posted, so the checks below see its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.prefs.getBoolean("logged_in", false));
        assertTrue(main.loggedIn);
        assertEquals("WeChat User", main.prefs.getString("name", ""));
        // The demo sign-in stores an email that begins with wechat_ and the fixed name above.
        assertTrue(main.prefs.getString("email", "").startsWith("wechat_"));
        assertEquals("Signed in with WeChat (demo)", toast());
        assertFalse(wechat.isShowing());
    }

    @Test
    public void job14_userCenter() throws Exception {
        post("/api/user/register", "email", "eve@example.com", "password", "secret1", "name", "Eve");
        MainActivity main = main();
        SharedPreferences prefs = main.prefs;
        // Signs in through the dialog so the next account tap opens the user center.
        signIn(main, openAccount(main), "eve@example.com", "secret1");

        Dialog center = openAccount(main);
        assertEquals("Eve", view(center, R.id.tv_username).getText().toString());
        assertEquals("eve@example.com", view(center, R.id.tv_phone_display).getText().toString());
        // No address is stored yet, so the address line is hidden.
        visibility(center, View.GONE, R.id.tv_address_display);

        // Editing the address closes the center and opens a separate edit dialog.
        view(center, R.id.tv_edit_address).performClick();
        assertFalse(center.isShowing());
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit.isShowing());
        TextView save = view(edit, R.id.btn_save_address);
        // An empty address is refused locally with a toast.
        save.performClick();
        assertEquals("请输入收货地址", toast());
        type(edit, R.id.et_address, "1 Harbour Road");
        // A failed save leaves the edit dialog open and the address preference empty.
        offline(() -> {
            save.performClick();
            // Saving has no button state to watch, so the wait is on the toast text.
            waitFor(() -> toast().startsWith("保存失败: "));
        });
        assertTrue(edit.isShowing());
        assertEquals("", prefs.getString("address", ""));
        // On success the preference is updated, the edit dialog closes and a new center dialog
        // shows the address with its prefix.
        save.performClick();
        waitFor(() -> "地址已保存".equals(toast()));
        assertEquals("1 Harbour Road", prefs.getString("address", ""));
        assertFalse(edit.isShowing());
        center = ShadowDialog.getLatestDialog();
        assertTrue(center != edit && center.isShowing());
        assertEquals("收货地址: 1 Harbour Road", view(center, R.id.tv_address_display).getText().toString());
        // An update that carries only user_id returns the server's record, which must already hold
        // the saved address.
        JSONObject stored = post("/api/user/update", "user_id", prefs.getString("user_id", ""));
        assertEquals("1 Harbour Road", stored.getString("address"));

        view(center, R.id.tv_view_orders).performClick();
        assertFalse(center.isShowing());
        // Orders open OrderListActivity with the signed-in email as its "email" extra.
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("eve@example.com", orders.getStringExtra("email"));

        center = openAccount(main);
        // Logging out clears both the preference and the activity's loggedIn field.
        view(center, R.id.tv_logout).performClick();
        assertFalse(center.isShowing());
        assertFalse(prefs.getBoolean("logged_in", true));
        assertFalse(main.loggedIn);
        // Each profile key is set to an empty string rather than removed, as the "x" default would
        // otherwise show.
        for (String key : new String[] {"user_id", "email", "name", "address"}) {
            assertEquals("", prefs.getString(key, "x"));
        }
        assertEquals("已退出登录", toast());
        // After logout the login dialog opens again, identified by its submit button.
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertNotNull(login.findViewById(R.id.tv_login_submit));
    }
}
