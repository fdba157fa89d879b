/*
 * Builds SplashActivity, runs its looper for 2000 ms, hands the intent it started to a new
 * MainActivity and waits for the loaded data. It then prints the category buttons and product rows
 * and checks their counts and the text of the first row.
 */
package com.telvario.shop;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The start as users run it here (README): splash, 2 s, then the main screen on the server's data. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends ShopTestSupport {
    @Test
    public void startReachesMainWithTheServersProducts() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // waitFor comes from ShopTestSupport; 5 and 3 are the product and category counts seeded
        // in ShopServer, so both lists must be fully loaded before the reads below.
        waitFor(() -> main.products.size() == 5 && main.categoryContainer.getChildCount() == 3);

        List<String> categories = new ArrayList<>();
        for (int i = 0; i < main.categoryContainer.getChildCount(); i++) {
            categories.add(((Button) main.categoryContainer.getChildAt(i)).getText().toString());
        }
        // Printed only for reading in the run log; no assertion depends on it.
        System.out.println("Categories: " + String.join(" | ", categories));
        List<String> products = new ArrayList<>();
        for (int i = 0; i < main.productAdapter.getCount(); i++) {
            // A null convertView asks the adapter for a new row, parented to productGrid, instead
            // of reusing one.
            View item = main.productAdapter.getView(i, null, main.productGrid);
            String name = ((TextView) item.findViewById(R.id.item_name)).getText().toString();
            String price = ((TextView) item.findViewById(R.id.item_price)).getText().toString();
            products.add(name + " " + price);
            System.out.println("Product: " + name + "  " + price);
        }
        assertEquals(3, categories.size());
        assertEquals(5, products.size());
        // The first row must read name, a space, ¥ and price, e.g. "即热式电热水器 Instant Water Heater
        // ¥1299.00" when the list starts with seeded product 1.
        assertEquals(((org.json.JSONObject) main.products.get(0)).optString("name") + " ¥"
                + ((org.json.JSONObject) main.products.get(0)).optString("price"), products.get(0));
    }
}
