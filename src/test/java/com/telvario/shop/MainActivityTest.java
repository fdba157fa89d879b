/*
 * Robolectric tests check MainActivity's shop screen against the shared test server. They cover
 * the product grid and its images, the category buttons and the search box that reload the grid,
 * the coupon banner, the shipping preference, the account and shop tabs, and the product tap that
 * opens the detail screen. open builds the activity and waits until the five products and three
 * category buttons have loaded, so every test starts from a loaded screen. The grid is checked in
 * two steps: productAdapter's JSON items show that a reload has finished, then the grid's views,
 * scrolled into sight by item, show what is displayed.
 */
package com.telvario.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShopTestSupport {
    /**
     * Product names exactly as the test server returns them, used to check which products the grid
     * shows and in what order.
     */
    private static final String HEATER = "即热式电热水器 Instant Water Heater";
    private static final String BOOSTER = "家用增压泵 Booster Pump";
    private static final String DEEP_WELL = "深井潜水泵 Deep Well Pump";

    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five products and three categories are what the server's data yields; the products and
        // the categories load separately, so the test waits for both.
        waitFor(() -> main.productAdapter.getCount() == 5 && main.categoryContainer.getChildCount() == 3);
        return main;
    }

    /** The grid's view at that position, scrolled into sight as the user scrolls (views get recycled). */
    private static View item(MainActivity main, int position) {
        GridView grid = main.productGrid;
        // Until layout has run and children exist, the first visible position and the child count
        // mean nothing.
        waitFor(() -> !grid.isLayoutRequested() && grid.getChildCount() > 0);
        while (position < grid.getFirstVisiblePosition()) grid.scrollListBy(-20);
        while (position >= grid.getFirstVisiblePosition() + grid.getChildCount()) grid.scrollListBy(20);
        // The child index is relative to the first visible position: position 3 with first visible
        // 2 gives child 1.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Width of the bitmap shown: 16 for the server's PNG, 48 for the placeholder. */
    private static int imageWidth(View parent, int id) {
        Drawable d = ((ImageView) parent.findViewById(id)).getDrawable();
        // Anything other than a bitmap, a null drawable included, reads as width 0, so a wait on
        // the width keeps going.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    /** Waits for the grid to reload with these products, then checks that its views show them. */
    private static void assertShown(MainActivity main, String... names) {
        // The adapter's names must equal the wanted list exactly and in order before the views are
        // checked, because views are rebound only after the adapter changes.
        List<String> want = Arrays.asList(names);
        waitFor(() -> {
            List<String> got = new ArrayList<>();
            for (int i = 0; i < main.productAdapter.getCount(); i++) got.add(((JSONObject) main.productAdapter.getItem(i)).optString("name"));
            return got.equals(want);
        });
        for (int i = 0; i < names.length; i++) assertEquals(names[i], text(item(main, i), R.id.item_name));
    }

    private static void tapCategory(MainActivity main, String name) {
        // Finds the category button by its label; an unknown label fails with an AssertionError
        // instead of doing nothing.
        for (int i = 0; i < main.categoryContainer.getChildCount(); i++) {
            Button button = (Button) main.categoryContainer.getChildAt(i);
            if (button.getText().toString().equals(name)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    @Test
    public void gridShowsServerProductsWithImagesOrPlaceholder() {
        MainActivity main = open();
        View first = item(main, 0);
        assertEquals(HEATER, text(first, R.id.item_name));
        assertEquals("¥1299.00", text(first, R.id.item_price));
        assertEquals("8500W 即开即热 恒温", text(first, R.id.item_features));
        // Images load in the background, so the test waits until the first two items hold the
        // server's 16-pixel bitmap.
        waitFor(() -> imageWidth(item(main, 0), R.id.item_image) == 16 && imageWidth(item(main, 1), R.id.item_image) == 16);

        // Reloaded, the grid rebinds these views: product 4 has no image and shows the placeholder.
        main.searchInput.setText("Pump");
        assertShown(main, BOOSTER, DEEP_WELL);
        View noImage = item(main, 1);
        assertEquals("¥1580.00", text(noImage, R.id.item_price));
        ImageView image = noImage.findViewById(R.id.item_image);
        // The placeholder is set from its resource when the view is bound; the shadow's resource
        // id confirms this.
        assertEquals(R.drawable.product_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Item 0's image is reloaded after the rebind; item 1 keeps the 48-pixel placeholder, so
        // no old server bitmap remains in its recycled view.
        waitFor(() -> imageWidth(item(main, 0), R.id.item_image) == 16);
        assertEquals(48, imageWidth(noImage, R.id.item_image));
    }

    @Test
    public void categoryButtonReloadsGridWithThatCategory() {
        MainActivity main = open();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Button button = (Button) main.categoryContainer.getChildAt(i);
            names.add(button.getText().toString());
            // Every category button uses the red button background.
            assertEquals(R.drawable.bg_btn_red, shadowOf(button.getBackground()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList("热水器 Water Heaters", "水泵 Pumps", "净水器 Purifiers"), names);
        tapCategory(main, "水泵 Pumps");
        assertShown(main, BOOSTER, DEEP_WELL);
    }

    @Test
    public void typingReloadsGridForKeywordWithinCategory() {
        MainActivity main = open();
        // A keyword filters the products; 8 matches these two in the server's data.
        main.searchInput.setText("8");
        assertShown(main, HEATER, DEEP_WELL);
        tapCategory(main, "水泵 Pumps"); // the category tap keeps the keyword
        assertShown(main, DEEP_WELL);
        main.searchInput.setText(""); // typing keeps the category
        assertShown(main, BOOSTER, DEEP_WELL);
    }

    @Test
    public void couponBannerAndFailedProductLoad() throws Exception {
        // A copy of the server's coupons, restored in the finally so other tests see the original
        // list.
        List<JSONObject> seed = new ArrayList<>(server.coupons);
        server.coupons.add(new JSONObject("{\"title\":\"立减5元\",\"discount\":5}")); // no min_amount
        try {
            MainActivity main = open();
            ViewGroup cards = main.findViewById(R.id.coupon_container);
            // Three seeded coupons plus the one added above.
            waitFor(() -> cards.getChildCount() == 4);
            List<String> seen = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                ViewGroup card = (ViewGroup) cards.getChildAt(i);
                StringBuilder s = new StringBuilder();
                for (int j = 0; j < card.getChildCount(); j++) {
                    View v = card.getChildAt(j);
                    // Only visible TextViews count, so each card is read as the texts a user can
                    // see.
                    if (v.getVisibility() == View.VISIBLE && v instanceof TextView) s.append('[').append(((TextView) v).getText()).append(']');
                }
                seen.add(s.toString());
            }
            // Coupons with a threshold show two visible texts; the welcome gift and the added
            // coupon without min_amount show only their title.
            assertEquals(Arrays.asList("[满100减10][满100减10]", "[满500减50][满500减50]", "[新人有礼 Welcome gift]", "[立减5元]"), seen);
            assertEquals(View.VISIBLE, main.findViewById(R.id.coupon_scroll).getVisibility());

            System.setProperty("shop.server", "http://127.0.0.1:1"); // nothing listens there
            try {
                main.searchInput.setText("pump");
                // The latest toast is null until one appears; it must then start with the
                // network-error prefix.
                waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
                assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("网络错误: "));
            } finally {
                System.setProperty("shop.server", server.url());
            }

            server.coupons.clear();
            MainActivity none = open();
            // With no coupons the whole banner scroll is hidden.
            waitFor(() -> none.findViewById(R.id.coupon_scroll).getVisibility() == View.GONE);
        } finally {
            server.coupons.clear();
            server.coupons.addAll(seed);
        }
    }

    @Test
    public void shippingConfigIsSavedInPrefs() {
        MainActivity main = open();
        // The preference file name must match the one the app writes.
        SharedPreferences prefs = main.getSharedPreferences("telvario_prefs", Context.MODE_PRIVATE);
        // The shipping config arrives in the background, so the test waits until the key exists.
        waitFor(() -> prefs.contains("shipping_enabled"));
        assertTrue(prefs.getBoolean("shipping_enabled", false));
    }

    @Test
    public void accountTabHidesShopAndOpensLoginOrUserCenter() {
        MainActivity main = open();
        View content = main.findViewById(R.id.shop_content);
        // The account tab hides the shop content, the search box and the category row before its
        // dialog appears.
        main.accountTab.performClick();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, main.searchInput.getVisibility());
        assertEquals(View.GONE, main.categoryScroll.getVisibility());
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertEquals("Sign In", text(login.getWindow().getDecorView(), R.id.dialog_title));

        main.shopTab.performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, main.searchInput.getVisibility());
        assertEquals(View.VISIBLE, main.categoryScroll.getVisibility());

        // The flags are committed before the new activity is built, so it starts signed in and the
        // tab opens the user center instead of login.
        RuntimeEnvironment.getApplication().getSharedPreferences("telvario_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("logged_in", true).putString("name", "Ann").putString("email", "ann@example.com").commit();
        MainActivity signedIn = open();
        signedIn.accountTab.performClick();
        Dialog center = ShadowDialog.getLatestDialog();
        assertTrue(center.isShowing());
        assertEquals("Ann", text(center.getWindow().getDecorView(), R.id.tv_username));
        assertEquals(View.GONE, signedIn.findViewById(R.id.shop_content).getVisibility());
    }

    @Test
    public void userCenterToastAndScanPopup() {
        MainActivity main = open();
        main.findViewById(R.id.tv_usercenter).performClick();
        // The user-center label only shows a toast.
        assertEquals("管理员入口", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.tv_orders).performClick();
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(scan.isShowing());
        View popup = scan.getWindow().getDecorView();
        // The QR image comes from the server; a width of 16 means it has loaded.
        waitFor(() -> imageWidth(popup, R.id.iv_qr) == 16);
        popup.findViewById(R.id.btn_download).performClick();
        // The download button dismisses the popup.
        assertFalse(scan.isShowing());
    }

    @Test
    public void productTapOpensDetailWithItsExtras() {
        MainActivity main = open();
        // performItemClick calls the grid's item listener for position 0, as a user tap would.
        main.productGrid.performItemClick(item(main, 0), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // Every product field is passed as a string extra: the price with two decimals and no
        // currency sign, and the images as one comma-separated string.
        String[][] extras = {{"product_id", "1"}, {"product_name", HEATER}, {"product_price", "1299.00"},
            {"product_features", "8500W 即开即热 恒温"}, {"product_image", "/images/p1.png"},
            {"product_subtitle", "Hot water in 3 seconds"}, {"product_detail", "Tankless heater for kitchen and shower. 220V/380V."},
            {"product_images", "/images/p1.png,/images/p1_2.png,/images/p1_3.png"}, {"product_brand", "NordHeat"},
            {"product_origin", "Guangdong"}, {"product_install_type", "delivery"}, {"video_url", "/videos/demo.mp4"}};
        for (String[] e : extras) {
            // The extra's key is the failure message, so a mismatch names the extra.
            assertEquals(e[0], e[1], next.getStringExtra(e[0]));
        }
    }
}
