/*
 * Shows one product's details from the values passed in the launching Intent and lets the user
 * pick a voltage and a quantity. onCreate loads the layout, then bindViews looks up the views,
 * then bindProductData copies the Intent extras into fields, fills the texts and builds the image
 * gallery through loadImageGallery and showImage. That order matters because each step reads
 * fields set by the one before it. When an id arrives without a name, fetchProductDetail asks the
 * server for the full record. Clicks go to ProductDetailClickListener and ThumbnailClickListener
 * instances, which receive this activity and act through its public fields and methods.
 */
package com.telvario.shop;

import common.ProductResponseCallback;

import app.payment.ProductDetailClickListener;
import app.payment.ThumbnailClickListener;
import app.payment.ApiClient;

import imaging.ImageRequest;
import imaging.ImageLoader;

import okhttp3.Request;

import util.ErrorLogger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

// 商品详情Activity
public class ProductDetailActivity extends AppCompatActivity {

    // Views
    public TextView titleView;
    public TextView nameView;
    public TextView priceView;
    public TextView featuresView;
    public TextView detailView;
    public TextView brandView;
    public TextView originView;
    public TextView installTypeView;
    public TextView subtitleView;

    // 图片画廊
    public ImageView mainImage;
    public LinearLayout thumbnailContainer;
    public TextView imageCounterView;
    public String[] imageUrls;
    /**
     * Index into imageUrls of the picture shown in mainImage; showImage sets it, and it is reset
     * to 0 whenever the gallery is rebuilt.
     */
    public int currentImageIndex = 0; // 当前显示的图片索引

    // 视频
    public View videoContainer;
    public TextView playButton;
    public String videoUrl;
    public TextView quantityView;
    public Button voltage110Button;
    public Button voltage220Button;
    public Button voltage380Button;

    // 数据
    public String productId;
    public String productName;
    public String productPrice;
    public String productFeatures;
    public String productImage;
    public String productSubtitle;
    public String productDetail;
    public String productBrand;
    public String productOrigin;
    public String productInstallType;

    /**
     * Selected voltage label; it starts as 220V and selectVoltage rewrites it. bindProductData
     * calls selectVoltage with the same default so the button highlight matches.
     */
    public String voltage = "220V";
    /**
     * Number of units chosen; quantityView shows it and updatePrice multiplies the unit price by
     * it.
     */
    public int quantity = 1;

    // 解析图片URL（补全相对路径为完整URL）
    public static String resolveImageUrl(String url) {
        // Null and empty input come back unchanged, so callers must still handle them.
        if (url == null || url.isEmpty()) return url;
        // Any value that already starts with http, including https, is treated as absolute and
        // returned as is.
        if (url.startsWith("http")) return url;
        // Relative paths get the fixed host prefix: a leading slash is kept, while img/a.jpg has a
        // slash inserted first, so /img/a.jpg and img/a.jpg end as the same full URL.
        if (url.startsWith("/")) return "http://203.0.113.10:3458" + url;
        return "http://203.0.113.10:3458/" + url;
    }

    // 从 Intent 解析 product_images 多图URL
    public final void loadImageGallery() {
        Intent intent = getIntent();
        String imagesStr = intent.getStringExtra("product_images");
        if (imagesStr != null && !imagesStr.isEmpty()) {
            // The extra is a comma-separated list, and each piece is trimmed before it is
            // resolved, so "a.jpg, b.jpg" yields two URLs with no leading space on the second.
            String[] parts = imagesStr.split(",");
            imageUrls = new String[parts.length];
            for (int i = 0; i < parts.length; i++) {
                imageUrls[i] = resolveImageUrl(parts[i].trim());
            }
        } else if (productImage != null && !productImage.isEmpty()) {
            imageUrls = new String[]{resolveImageUrl(productImage)};
        } else {
            imageUrls = new String[0];
        }

        // 显示第一张主图
        if (imageUrls.length == 0) {
            mainImage.setImageResource(R.mipmap.ic_launcher);
            imageCounterView.setVisibility(View.GONE);
            return;
        }
        currentImageIndex = 0;
        showImage(0);

        // 构建缩略图列表
        thumbnailContainer.removeAllViews();
        for (int i = 0; i < imageUrls.length; i++) {
            ImageView thumb = new ImageView(this);
            // 48 dp is converted to pixels, for example 96 px at density 2.0, so thumbnails keep
            // the same physical size across screens.
            int size = dpToPx(48);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(dpToPx(4), 0, dpToPx(4), 0);
            thumb.setLayoutParams(params);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackgroundResource(R.drawable.voltage_selected_empty);
            thumb.setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));

            // Each pass of the loop makes its own copy of the index and hands it to the listener,
            // so each thumbnail knows its own position.
            int currentIdx = i;
            // The first thumbnail starts fully opaque to match the image shown by showImage(0);
            // the rest are dimmed to half.
            thumb.setAlpha(currentIdx == 0 ? 1.0f : 0.5f);
            thumb.setOnClickListener(new ThumbnailClickListener(this, currentIdx));

            ImageRequest req = ImageLoader.get().load(imageUrls[i]);
            req.placeholderResId = R.mipmap.ic_launcher;
            req.errorResId = R.mipmap.ic_launcher;
            req.into(thumb);

            thumbnailContainer.addView(thumb);
        }

        // 更新计数器
        if (imageUrls.length > 1) {
            imageCounterView.setVisibility(View.VISIBLE);
            imageCounterView.setText((currentImageIndex + 1) + "/" + imageUrls.length);
        } else {
            imageCounterView.setVisibility(View.GONE);
        }
    }

    public final int dpToPx(int dp) {
        // Scales by screen density and truncates toward zero, so 4 dp at density 2.625 gives 10
        // px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    // fetchProductDetail: GET /api/products/{id} 获取完整商品数据
    public final void fetchProductDetail() {
        // Any exception while building or queuing the request is logged and swallowed, so the
        // screen keeps showing the Intent data.
        try {
            ApiClient apiClient = ApiClient.getInstance();
            // The response arrives later through ProductResponseCallback, which receives this
            // activity.
            ProductResponseCallback callback = new ProductResponseCallback(10, this);
            // productId is appended directly as the last path segment; for example, id 42 gives
            // .../api/products/42.
            String url = "https://store.example/api/products/" + productId;
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.get();
            apiClient.enqueueObject(builder.build(), callback);

        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("fetchProductDetail error: "), "STORE", e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be loaded there are no views to bind, so the user sees a message
        // and the activity finishes before anything else runs.
        try {
            setContentView(R.layout.activity_product_detail);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("setContentView error: "), "STORE", e);
            Toast.makeText(this, "布局加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Failures from here on are only logged, and the activity stays open with whatever was
        // bound before the exception.
        try {
            // 绑定Views
            bindViews();

            // 获取传入的商品数据
            bindProductData();

            // 设置事件
            titleView.setOnClickListener(new ProductDetailClickListener(this, 0));

    voltage110Button.setOnClickListener(new ProductDetailClickListener(this, 1));

    voltage220Button.setOnClickListener(new ProductDetailClickListener(this, 2));

    voltage380Button.setOnClickListener(new ProductDetailClickListener(this, 3));

    findViewById(R.id.quantity_reduce).setOnClickListener(new ProductDetailClickListener(this, 4));

    findViewById(R.id.quantity_add).setOnClickListener(new ProductDetailClickListener(this, 5));

    findViewById(R.id.btn_add_cart).setOnClickListener(new ProductDetailClickListener(this, 6));

            // 有商品ID但缺少名称时，请求详情
            if (productId != null && !productId.isEmpty() && (productName == null || productName.isEmpty())) {
                fetchProductDetail();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("onCreate error: "), "STORE", e);
        }
    }

    /**
     * Closes this screen; the View argument is not used.
     */
    public void onTopBarBack(View view) {
        finish();
    }

    public final void bindViews() {
        titleView = findViewById(R.id.product_title);
        mainImage = findViewById(R.id.product_main_image);
        nameView = findViewById(R.id.product_name);
        priceView = findViewById(R.id.product_price);
        subtitleView = findViewById(R.id.product_subtitle);
        featuresView = findViewById(R.id.product_features);
        quantityView = findViewById(R.id.qty_count);
        voltage110Button = findViewById(R.id.btn_voltage_110);
        voltage220Button = findViewById(R.id.btn_voltage_220);
        voltage380Button = findViewById(R.id.btn_voltage_380);
        detailView = findViewById(R.id.product_detail);
        brandView = findViewById(R.id.product_brand);
        originView = findViewById(R.id.product_origin);
        installTypeView = findViewById(R.id.product_install_type);
        // 图片画廊
        thumbnailContainer = findViewById(R.id.image_thumbnails);
        imageCounterView = findViewById(R.id.image_counter);
        // 视频
        videoContainer = findViewById(R.id.video_container);
        playButton = findViewById(R.id.video_play_button);

        // 设置TopBar标题
        TextView topBarTitle = findViewById(R.id.top_bar_title);
        if (topBarTitle != null) {
            topBarTitle.setText("商品详情");
        }
    }

    public final void bindProductData() {
        Intent intent = getIntent();
        // Every field is overwritten from the Intent, so a missing extra leaves its field null
        // rather than keeping an earlier value.
        productId = intent.getStringExtra("product_id");
        productName = intent.getStringExtra("product_name");
        productPrice = intent.getStringExtra("product_price");
        productFeatures = intent.getStringExtra("product_features");
        productImage = intent.getStringExtra("product_image");
        productSubtitle = intent.getStringExtra("product_subtitle");
        productDetail = intent.getStringExtra("product_detail");
        productBrand = intent.getStringExtra("product_brand");
        productOrigin = intent.getStringExtra("product_origin");
        productInstallType = intent.getStringExtra("product_install_type");

        nameView.setText(productName != null ? productName : "");
        // The raw price string is shown after a yuan sign, with 0 used when it is absent.
        priceView.setText("¥" + (productPrice != null ? productPrice : "0"));
        featuresView.setText(productFeatures != null ? productFeatures : "");
        subtitleView.setText(productSubtitle != null ? productSubtitle : "");
        detailView.setText(productDetail != null ? productDetail : "暂无说明");

        // The brand, origin and install-type rows are hidden when their value is null or empty
        // rather than showing a blank label.
        if (productBrand != null && !productBrand.isEmpty()) {
            brandView.setText(productBrand);
            brandView.setVisibility(View.VISIBLE);
        } else {
            brandView.setVisibility(View.GONE);
        }

        if (productOrigin != null && !productOrigin.isEmpty()) {
            originView.setText(productOrigin);
            originView.setVisibility(View.VISIBLE);
        } else {
            originView.setVisibility(View.GONE);
        }

        if (productInstallType != null && !productInstallType.isEmpty()) {
            // Only the exact value delivery shows the delivery-and-installation label; any other
            // non-empty value shows the self-installation label.
            if (productInstallType.equals("delivery")) {
                installTypeView.setText("送货安装");
            } else {
                installTypeView.setText("自行安装");
            }
            installTypeView.setVisibility(View.VISIBLE);
        } else {
            installTypeView.setVisibility(View.GONE);
        }

        // 加载图片画廊
        videoUrl = intent.getStringExtra("video_url");
        loadImageGallery();

        // 视频显示（videoContainer 可能为 null）
        boolean hasVideo = videoUrl != null && !videoUrl.isEmpty();
        if (videoContainer != null) {
            videoContainer.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        }

        // Shows the starting quantity of 1 and highlights the 220V button, so the screen matches
        // the field defaults.
        quantityView.setText(String.valueOf(quantity));
        selectVoltage("220V");

        if (playButton != null) {
            playButton.setOnClickListener(new ProductDetailClickListener(this, 7));
        }
    }

    public final void selectVoltage(String v) {
        voltage = v;
        // Exactly one button gets the selected background when v is one of the three labels; any
        // other string leaves all three unselected.
        voltage110Button.setBackgroundResource("110V".equals(v) ? R.drawable.voltage_selected_bg : R.drawable.voltage_selected_empty);
        voltage220Button.setBackgroundResource("220V".equals(v) ? R.drawable.voltage_selected_bg : R.drawable.voltage_selected_empty);
        voltage380Button.setBackgroundResource("380V".equals(v) ? R.drawable.voltage_selected_bg : R.drawable.voltage_selected_empty);
    }

    public final void showImage(int index) {
        // Calls made before the gallery exists, or with an out-of-range index, return without
        // changing the image or currentImageIndex.
        if (imageUrls == null || index < 0 || index >= imageUrls.length) return;
        ImageRequest req = ImageLoader.get().load(imageUrls[index]);
        req.placeholderResId = R.mipmap.ic_launcher;
        req.errorResId = R.mipmap.ic_launcher;
        req.into(mainImage);
        // The index is recorded after the load request starts, so it tracks the most recently
        // requested image.
        currentImageIndex = index;
    }

    public final void updatePrice() {
        // This also refreshes the quantity text, so callers only need to change quantity and then
        // call this method.
        quantityView.setText(String.valueOf(quantity));
        // An absent or empty price counts as 0; for example, price 99.5 with quantity 2 shows
        // ¥199.00 after two-decimal formatting.
        double price = Double.parseDouble(productPrice != null && !productPrice.isEmpty() ? productPrice : "0");
        double total = price * quantity;
        priceView.setText("¥" + String.format("%.2f", total));
    }
}
