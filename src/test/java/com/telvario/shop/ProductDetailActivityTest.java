/*
 * Opens the product screen with the intents MainActivity's grid actually builds, so extras come
 * from the shared server's product list rather than being written by hand. Tests cover the text
 * fields and which of them hide when empty, and fetching a product when only its id is passed.
 * They also cover the image gallery, the voltage and quantity choices that price the total, video
 * playback with a fallback player, and the checkout intent. Views are read by id through text and
 * shown, and a few fields such as mainImage and thumbnailContainer are read directly.
 */
package com.telvario.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The product screen as the grid opens it (ProductItemClickListener's extras from the server's products). */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest extends ShopTestSupport {
    /**
     * Prefix that every expected image and video URL starts with.
     */
    private static final String HOST = "http://203.0.113.10:3458";

    /** Taps product {@code index} (0-based) in the main grid and returns the Intent the app starts. */
    private static Intent tapProduct(int index) {
        // A fresh main screen each call, which loads the product list from the server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid must hold all five server products before a tap, or the index could point past
        // them.
        waitFor(() -> main.products.size() == 5);
        // With a null view, performItemClick calls the grid's item listener for that position and
        // id.
        main.productGrid.performItemClick(null, index, index);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ProductDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    private static String text(ProductDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(ProductDetailActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheProductItWasOpenedWithOrFetchesItById() {
        // Index 0 is the product with every field set.
        ProductDetailActivity heater = open(tapProduct(0));
        assertEquals("即热式电热水器 Instant Water Heater", text(heater, R.id.product_name));
        assertEquals("¥1299.00", text(heater, R.id.product_price));
        assertEquals("8500W 即开即热 恒温", text(heater, R.id.product_features));
        assertEquals("Hot water in 3 seconds", text(heater, R.id.product_subtitle));
        assertEquals("Tankless heater for kitchen and shower. 220V/380V.", text(heater, R.id.product_detail));
        assertEquals("NordHeat", text(heater, R.id.product_brand));
        assertEquals("Guangdong", text(heater, R.id.product_origin));
        assertEquals("送货安装", text(heater, R.id.product_install_type));
        assertEquals("商品详情", text(heater, R.id.top_bar_title));

        // No brand, origin or install type on the server: the grid passes "" and the three stay hidden.
        ProductDetailActivity pump = open(tapProduct(2));
        assertFalse(shown(pump, R.id.product_brand) || shown(pump, R.id.product_origin)
                || shown(pump, R.id.product_install_type));

        // Only an id: GET products/2 fills the screen; that product has no detail (null: "暂无说明").
        Intent byId = new Intent(pump, ProductDetailActivity.class).putExtra("product_id", "2");
        // The fields fill in only after the GET reply, so the first check waits for the name.
        ProductDetailActivity fetched = open(byId);
        waitFor(() -> text(fetched, R.id.product_name).equals("储水式热水器 60L Storage Water Heater"));
        assertEquals("¥899.00", text(fetched, R.id.product_price));
        assertEquals("60L 速热 节能", text(fetched, R.id.product_features));
        assertEquals("Big tank for the family", text(fetched, R.id.product_subtitle));
        assertEquals("暂无说明", text(fetched, R.id.product_detail));
        assertEquals("Zhejiang", text(fetched, R.id.product_origin));
        assertEquals("自行安装", text(fetched, R.id.product_install_type));
        assertTrue(shown(fetched, R.id.product_brand) && shown(fetched, R.id.product_install_type));
        // Its two images give two thumbnails, and the counter starts at 1/2.
        assertEquals(2, fetched.thumbnailContainer.getChildCount());
        assertEquals("1/2", text(fetched, R.id.image_counter));
    }

    @Test
    public void galleryShowsThumbnailsAndCounterAndSwitchesOnTap() {
        ProductDetailActivity a = open(tapProduct(0));
        // Three images give three thumbnails; the counter shows position over count, starting at
        // the first.
        assertEquals(3, a.thumbnailContainer.getChildCount());
        assertTrue(shown(a, R.id.image_counter));
        assertEquals("1/3", text(a, R.id.image_counter));
        // The main image keeps its URL in its tag, which shows which image was asked for before
        // the download ends.
        assertEquals(HOST + "/images/p1.png", a.mainImage.getTag());
        // The bitmap is set only once the background download posts back.
        waitFor(() -> a.mainImage.getDrawable() instanceof BitmapDrawable);

        // Tapping the third thumbnail moves the main image and counter to it, and only the chosen
        // thumbnail stays at full alpha.
        a.thumbnailContainer.getChildAt(2).performClick();
        assertEquals("3/3", text(a, R.id.image_counter));
        assertEquals(HOST + "/images/p1_3.png", a.mainImage.getTag());
        assertEquals(1.0f, a.thumbnailContainer.getChildAt(2).getAlpha(), 0f);
        assertEquals(0.5f, a.thumbnailContainer.getChildAt(0).getAlpha(), 0f);

        // images empty, image_url given: one image, no counter.
        Intent one = tapProduct(1).putExtra("product_images", "");
        ProductDetailActivity single = open(one);
        assertEquals(1, single.thumbnailContainer.getChildCount());
        assertEquals(HOST + "/images/p2.png", single.mainImage.getTag());
        assertFalse(shown(single, R.id.image_counter));
    }

    private static boolean selected(ProductDetailActivity a, int id) {
        // Drawables from the same resource share a constant state, so comparing states tells
        // whether the button's background is the selected one.
        return ((Button) a.findViewById(id)).getBackground().getConstantState()
                == a.getDrawable(R.drawable.voltage_selected_bg).getConstantState();
    }

    @Test
    public void oneVoltageAtATimeAndQuantityFrom1To99PricesTheTotal() {
        ProductDetailActivity a = open(tapProduct(0));
        // 220V is chosen at open; each tap then selects one voltage and clears the other two.
        assertTrue(selected(a, R.id.btn_voltage_220));
        assertFalse(selected(a, R.id.btn_voltage_110) || selected(a, R.id.btn_voltage_380));
        a.findViewById(R.id.btn_voltage_110).performClick();
        assertTrue(selected(a, R.id.btn_voltage_110));
        assertFalse(selected(a, R.id.btn_voltage_220) || selected(a, R.id.btn_voltage_380));
        a.findViewById(R.id.btn_voltage_380).performClick();
        assertTrue(selected(a, R.id.btn_voltage_380));
        assertFalse(selected(a, R.id.btn_voltage_110) || selected(a, R.id.btn_voltage_220));

        View minus = a.findViewById(R.id.quantity_reduce);
        View plus = a.findViewById(R.id.quantity_add);
        // Quantity starts at 1 and minus does nothing there.
        minus.performClick();
        assertEquals("1", text(a, R.id.qty_count));
        plus.performClick();
        plus.performClick();
        // The price line shows unit price times quantity: 3 × 1299 = 3897.
        assertEquals("3", text(a, R.id.qty_count));
        assertEquals("¥3897.00", text(a, R.id.product_price));
        // A hundred taps stop at the cap of 99, priced 99 × 1299 = 128601; one minus then gives 98
        // × 1299 = 127302.
        for (int i = 0; i < 100; i++) {
            plus.performClick();
        }
        assertEquals("99", text(a, R.id.qty_count));
        assertEquals("¥128601.00", text(a, R.id.product_price));
        minus.performClick();
        assertEquals("¥127302.00", text(a, R.id.product_price));
    }

    @Test
    public void playOpensAChooserOrTheInlinePlayerAndSaysNoVideoWithoutOne() throws Exception {
        ProductDetailActivity a = open(tapProduct(0));
        assertTrue(shown(a, R.id.video_container));
        // While nothing blocks it, play starts a chooser wrapping an ACTION_VIEW of the video URL
        // typed video/mp4.
        a.findViewById(R.id.video_play_button).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(HOST + "/videos/demo.mp4", view.getData().toString());
        assertEquals("video/mp4", view.getType());

        // No player to choose: startActivity throws and the dialog player takes over.
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.video_play_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("▶ 即热式电热水器 Instant Water Heater", shadowOf(dialog).getTitle().toString());
        VideoView player = (VideoView) shadowOf(dialog).getView();
        ShadowVideoView video = shadowOf(player);
        assertEquals(HOST + "/videos/demo.mp4", video.getVideoURIString());
        // The player's listeners are called by hand: prepared starts playback, and an error toasts
        // and dismisses the dialog.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnErrorListener().onError(new MediaPlayer(), 1, -1);
        assertEquals("Playback failed", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // Index 1 has no video, so the container is hidden, yet play still answers with a toast.
        ProductDetailActivity none = open(tapProduct(1));
        assertFalse(shown(none, R.id.video_container));
        none.findViewById(R.id.video_play_button).performClick();
        assertEquals("No video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyOpensCheckoutWithTheChoiceOrOnlyToastsWithoutAnId() {
        ProductDetailActivity a = open(tapProduct(0));
        // 380V and two taps give quantity 3.
        a.findViewById(R.id.btn_voltage_380).performClick();
        a.findViewById(R.id.quantity_add).performClick();
        a.findViewById(R.id.quantity_add).performClick();
        // The total is parsed again at checkout, so a comma-decimal locale must not reach it.
        Locale locale = Locale.getDefault();
        // Reset in finally so later tests do not run under this locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            a.findViewById(R.id.btn_add_cart).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("product_id"));
        assertEquals("即热式电热水器 Instant Water Heater", pay.getStringExtra("product_name"));
        assertEquals("380V", pay.getStringExtra("spec"));
        assertEquals(3, pay.getIntExtra("quantity", 0));
        assertEquals("1299.00", pay.getStringExtra("price"));
        // 1299 × 3 with a decimal point, even though the click ran under the German locale.
        assertEquals("3897.00", pay.getStringExtra("total"));

        // With an empty product_id, buy only toasts and nothing is started.
        ProductDetailActivity noId = open(tapProduct(0).putExtra("product_id", ""));
        noId.findViewById(R.id.btn_add_cart).performClick();
        assertEquals("商品信息不完整", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noId).getNextStartedActivity());
    }
}
