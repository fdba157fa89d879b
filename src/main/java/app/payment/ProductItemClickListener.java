/*
 * Opens the product detail screen for a tapped list row by copying that product's JSON fields into
 * Intent extras.
 */
package app.payment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvario.shop.MainActivity;
import com.telvario.shop.ProductDetailActivity;

import org.json.JSONObject;

import util.ErrorLogger;

public final class ProductItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public ProductItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        MainActivity mainActivity = activity;
        try {
            // position indexes the activity's products list, so the list must stay in step with
            // the adapter. An out-of-range index throws and is caught below.
            JSONObject product = (JSONObject) mainActivity.products.get(position);
            Intent intent = new Intent(mainActivity, ProductDetailActivity.class);
            // optString yields an empty string for a missing key, so every extra is present even
            // when the server omits the field. images is passed in its string form without
            // parsing.
            intent.putExtra("product_id", product.optString("id"));
            intent.putExtra("product_name", product.optString("name"));
            intent.putExtra("product_price", product.optString("price"));
            intent.putExtra("product_features", product.optString("features"));
            intent.putExtra("product_image", product.optString("image_url"));
            intent.putExtra("product_subtitle", product.optString("subtitle"));
            intent.putExtra("product_detail", product.optString("detail"));
            intent.putExtra("product_images", product.optString("images"));
            intent.putExtra("product_brand", product.optString("brand"));
            intent.putExtra("product_origin", product.optString("origin"));
            intent.putExtra("product_install_type", product.optString("install_type"));
            intent.putExtra("video_url", product.optString("video_url"));
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            // Failures are only logged, so the tap then has no visible effect.
            ErrorLogger.log(e, new StringBuilder("Product click error: "), "STORE", e);
        }
    }
}
