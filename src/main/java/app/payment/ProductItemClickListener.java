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

    public ProductItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        MainActivity mainActivity = activity;
        try {
            JSONObject jSONObject = (JSONObject) mainActivity.items.get(i);
            Intent intent = new Intent(mainActivity, ProductDetailActivity.class);
            intent.putExtra("product_id", jSONObject.optString("id"));
            intent.putExtra("product_name", jSONObject.optString("name"));
            intent.putExtra("product_price", jSONObject.optString("price"));
            intent.putExtra("product_features", jSONObject.optString("features"));
            intent.putExtra("product_image", jSONObject.optString("image_url"));
            intent.putExtra("product_subtitle", jSONObject.optString("subtitle"));
            intent.putExtra("product_detail", jSONObject.optString("detail"));
            intent.putExtra("product_images", jSONObject.optString("images"));
            intent.putExtra("product_brand", jSONObject.optString("brand"));
            intent.putExtra("product_origin", jSONObject.optString("origin"));
            intent.putExtra("product_install_type", jSONObject.optString("install_type"));
            intent.putExtra("video_url", jSONObject.optString("video_url"));
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Product click error: "), "STORE", e);
        }
    }
}
