/*
 * Shows the shop screen: a two-column product grid, a search box, category buttons, shop and
 * account tabs, and login and user-center dialogs. onCreate restores the login flag from
 * SharedPreferences and binds the views. It then attaches listeners and starts asynchronous
 * requests for categories, products, coupons and shipping config through the shared ApiClient.
 * Each request gets an ApiResultHandler built with this activity and its own integer. The public
 * fields are the state handed to those handler and listener classes, so initViews must run before
 * any listener or response can touch them.
 */
package com.telvario.shop;

import input.SearchWatcher;

import okhttp3.Request;

import app.payment.ApiClient;
import app.payment.ActionClickListener;
import app.payment.ToggleAuthModeListener;
import app.payment.SignInModeToggleListener;
import app.payment.InputActionClickListener;
import app.payment.MenuClickListener;
import app.payment.SignInSubmitListener;
import app.payment.CopyClickListener;
import app.payment.ProductItemClickListener;
import app.payment.ApiResultHandler;
import app.payment.ProductAdapter;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    public EditText searchInput;
    public LinearLayout categoryContainer;
    public HorizontalScrollView categoryScroll;
    public GridView productGrid;
    public TextView shopTab;
    public TextView accountTab;

    public ProductAdapter productAdapter;
    /**
     * Final so the list handed to ProductAdapter in initViews is never replaced; product data must
     * be changed in place on this instance.
     */
    public final ArrayList products = new ArrayList<>();
    /**
     * Starts empty and is sent as the category argument of every loadProducts call; nothing in
     * this class assigns it afterwards.
     */
    public String selectedCategory = "";
    public SharedPreferences prefs;

    /**
     * Mirrors the "logged_in" preference; it is reread in onCreate and refreshLoginState rather
     * than kept in sync on its own.
     */
    public boolean loggedIn = false;
    /**
     * Both mode flags are reset each time showLoginDialog opens, so the login dialog always starts
     * from the same state.
     */
    public boolean codeLogin = true;
    public boolean signUpMode = false;



    /**
     * Only valid after setContentView(activity_main), because every lookup here assumes that
     * layout's ids.
     */
    public final void initViews() {
        searchInput = findViewById(R.id.searchInput);
        categoryContainer = findViewById(R.id.container);
        categoryScroll = findViewById(R.id.categoryScroll);
        productGrid = findViewById(R.id.productGrid);
        shopTab = findViewById(R.id.loginView);
        accountTab = findViewById(R.id.accountView);

        // 设置适配器和点击监听
        productAdapter = new ProductAdapter(this, products);
        productGrid.setAdapter(productAdapter);
        // The column count is fixed in code, so the grid is always two columns whatever the layout
        // file says.
        productGrid.setNumColumns(2);
        productGrid.setOnItemClickListener(new ProductItemClickListener(this));
    }


    /**
     * Only failures while building or enqueueing the GET are caught here; the response and its
     * errors go to the handler built with 2, on the ApiClient's own schedule.
     */
    public final void loadCategories() {
        try {
            ApiClient client = ApiClient.getInstance();
            ApiResultHandler handler = new ApiResultHandler(this, 2);
            Request.Builder builder = new Request.Builder();
            builder.url("https://store.example/api/categories");
            builder.get();
            client.enqueueArray(builder.build(), handler);
        } catch (Exception e) {
            Log.e("TELVARIO", "loadCategories error: " + e.getMessage(), e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If inflation throws, a platform list-item layout is shown and onCreate returns at
            // once, since every later step needs views from activity_main.
            setContentView(R.layout.activity_main);
        } catch (Exception e) {
            Log.e("TELVARIO", "setContentView error: " + e.getMessage(), e);
            setContentView(android.R.layout.simple_list_item_1);
            return;
        }
        // One try covers the rest: if any step throws, for example a missing view in initViews,
        // every later listener and request is skipped.
        try {

        // prefs must be set here before refreshLoginState or showUserCenterDialog run, because
        // both read it without a null check.
        prefs = getSharedPreferences("telvario_prefs", MODE_PRIVATE);
        loggedIn = prefs.getBoolean("logged_in", false);
        initViews();

        searchInput.addTextChangedListener(new SearchWatcher(this, 1));

        shopTab.setOnClickListener(new MenuClickListener(this, 3));
        accountTab.setOnClickListener(new MenuClickListener(this, 4));

        // 加载分类 + 全部商品
        loadCategories();
        // An empty keyword together with the still-empty selectedCategory makes the first product
        // request.
        loadProducts("");

        findViewById(R.id.tv_usercenter).setOnClickListener(new MenuClickListener(this, 1));
        findViewById(R.id.tv_orders).setOnClickListener(new MenuClickListener(this, 2));

        loadCoupons();

        // 加载配送配置
        ApiClient client = ApiClient.getInstance();
        ApiResultHandler handler = new ApiResultHandler(this, 0);
        Request.Builder builder = new Request.Builder();
        builder.url("https://store.example/api/shipping/config");
        builder.get();
        client.enqueueObject(builder.build(), handler);
        } catch (Exception e) {
            Log.e("TELVARIO", "onCreate error: " + e.getMessage(), e);
        }
    }

    public final void loadCoupons() {
        try {
            ApiClient client = ApiClient.getInstance();
            ApiResultHandler handler = new ApiResultHandler(this, 1);
            Request.Builder builder = new Request.Builder();
            builder.url("https://store.example/api/coupons");
            builder.get();
            client.enqueueArray(builder.build(), handler);
        } catch (Exception e) {
            Log.e("TELVARIO", "loadCoupons exception: " + e.getMessage(), e);
        }
    }

    /**
     * The result goes to an ApiResultHandler built with 3. For example, the search watcher can
     * call this with typed text while the category stays as selectedCategory.
     */
    public final void loadProducts(String keyword) {
        try {
            ApiClient.getInstance().fetchProducts(selectedCategory, keyword, new ApiResultHandler(this, 3));
        } catch (Exception e) {
            Log.e("TELVARIO", "loadProducts error: " + e.getMessage(), e);
        }
    }

    /**
     * Builds a new Dialog on every call, so each open gets fresh views and listeners bound to that
     * dialog's instances.
     */
    public final void showLoginDialog() {
        try {
            Log.d("TELVARIO", "showLoginDialog called");
            codeLogin = true;
            signUpMode = false;

            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_login);
            // A transparent window background lets the popup_login layout draw its own shape; the
            // window spans the full width and is only as tall as its content.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);  // 居中显示
            dialog.setCancelable(true);

            // popup_login views used by the mode toggle listeners
            final EditText emailInput = dialog.findViewById(R.id.tv_login_name);
            final EditText nameInput = dialog.findViewById(R.id.tv_login_pwd);
            final EditText passwordInput = dialog.findViewById(R.id.tv_login_addr);
            final TextView submit = dialog.findViewById(R.id.tv_login_submit);
            final TextView toggleAuth = dialog.findViewById(R.id.tv_signup_tip);
            final TextView titleView = dialog.findViewById(R.id.dialog_title);
            final View forgotPwd = dialog.findViewById(R.id.tv_forgot_pwd);
            final TextView nameLabel = dialog.findViewById(R.id.tv_code_label);
            final TextView sendCode = dialog.findViewById(R.id.tv_send_code);
            final EditText codeInput = dialog.findViewById(R.id.tv_login_pwd2);
            final TextView codeLabel = dialog.findViewById(R.id.tv_pwd_label);
            final LinearLayout passwordRow = dialog.findViewById(R.id.code_row);
            final TextView toggleMode = dialog.findViewById(R.id.tv_toggle_mode);

            // Force Sign In mode on open
            codeLogin = false;
            nameInput.setVisibility(View.GONE);
            nameLabel.setVisibility(View.GONE);
            titleView.setText("Sign In");
            submit.setText("Sign In");
            toggleAuth.setText("No account? Create one");

            // Toggle Sign In <-> Sign Up
            toggleAuth.setOnClickListener(new ToggleAuthModeListener(this, nameInput, nameLabel, titleView, submit, toggleAuth));

            // Toggle Verification Code <-> Password
            toggleMode.setOnClickListener(new SignInModeToggleListener(this, passwordRow, sendCode, codeInput, codeLabel, toggleMode, titleView, submit, toggleAuth, nameInput, nameLabel));

            // Send Code
            sendCode.setOnClickListener(new InputActionClickListener(this, emailInput, sendCode, 0));

            // Forgot Password
            forgotPwd.setVisibility(View.VISIBLE);
            forgotPwd.setOnClickListener(new MenuClickListener(this, 0));

            TextView wechatSignIn = dialog.findViewById(R.id.tv_close);
            // findViewById returns null when popup_login has no such id, so the listener is
            // attached only if the view exists.
            if (wechatSignIn != null) {
                wechatSignIn.setOnClickListener(new ActionClickListener(this, dialog, 1));
            }

            // Submit
            submit.setOnClickListener(new SignInSubmitListener(this, emailInput, codeInput, submit, dialog, passwordInput, nameInput));

            dialog.show();
        } catch (Exception e) {
            Log.e("TELVARIO", "showLoginDialog error: " + e.getMessage(), e);
        }
    }

    /**
     * Fills the user-center popup from saved preferences only; no network call is made here.
     */
    public final void showUserCenterDialog() {
        try {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_usercenter);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        TextView tvUsername = dialog.findViewById(R.id.tv_username);
        TextView tvPhone = dialog.findViewById(R.id.tv_phone_display);
        TextView tvAddress = dialog.findViewById(R.id.tv_address_display);
        TextView btnEditAddr = dialog.findViewById(R.id.tv_edit_address);
        TextView btnOrders = dialog.findViewById(R.id.tv_view_orders);
        TextView btnLogout = dialog.findViewById(R.id.tv_logout);

        String username = prefs.getString("name", "");
        // The email falls back to the stored "phone", then to empty. With no "email" saved but a
        // phone saved, the phone number is shown.
        String email = prefs.getString("email", prefs.getString("phone", ""));
        String address = prefs.getString("address", "");

        // An empty saved name shows the placeholder, and an empty address hides the address line
        // entirely.
        tvUsername.setText(username.isEmpty() ? "用户" : username);
        tvPhone.setText(email);
        if (address.isEmpty()) {
            tvAddress.setVisibility(View.GONE);
        } else {
            tvAddress.setText("收货地址: " + address);
        }

        // The address is passed as it was when the dialog opened, not reread when the edit button
        // is clicked.
        btnEditAddr.setOnClickListener(new InputActionClickListener(this, dialog, address, 2));

        btnOrders.setOnClickListener(new ActionClickListener(this, dialog, 2));

        btnLogout.setOnClickListener(new ActionClickListener(this, dialog, 0));

        dialog.show();
        } catch (Exception e) {
            Log.e("TELVARIO", "showUserCenterDialog error: " + e.getMessage(), e);
        }
    }

    /**
     * A static factory that builds one styled button per category; the caller must add the
     * returned view to a container itself.
     */
    public static Button createCategoryButton(MainActivity activity, String text, String categoryId) {
        Button btn = new Button(activity);
        btn.setText(text);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.bg_btn_red);
        btn.setPadding(24, 8, 24, 8);
        // Minimums are cleared through both the TextView and View setters, so the button shrinks
        // to its text plus the 24/8 pixel padding.
        btn.setMinWidth(0);
        btn.setMinHeight(0);
        btn.setMinimumWidth(0);
        btn.setMinimumHeight(0);
        btn.setTextSize(14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(4, 0, 4, 0);
        btn.setLayoutParams(params);
        // Clicking passes categoryId to a CopyClickListener built with 0.
        btn.setOnClickListener(new CopyClickListener(activity, categoryId, 0));

        return btn;
    }

    /**
     * Only opens the login dialog when the saved flag is false; when it is true, nothing else
     * changes.
     */
    public final void refreshLoginState() {
        loggedIn = prefs.getBoolean("logged_in", false);
        if (!loggedIn) {
            showLoginDialog();
        }
    }




}
