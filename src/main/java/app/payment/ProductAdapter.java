/*
 * Feeds a list of product JSON objects to a list view. getView reuses rows through a
 * ProductViewHolder kept in the view's tag, then fills the name, price, features and image from
 * the item at that position. Item ids are just the positions.
 */
package app.payment;

import util.ErrorLogger;
import imaging.ImageLoader;
import imaging.ImageRequest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvario.shop.MainActivity;
import com.telvario.shop.R;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ProductAdapter extends BaseAdapter {
    public final MainActivity activity;
    /**
     * Raw list; getView casts each element to JSONObject.
     */
    public final ArrayList items;

    public ProductAdapter(MainActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once; a recycled row gets them
        // back from its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_product, parent, false);
            viewHolder = new ProductViewHolder();
            viewHolder.image = convertView.findViewById(R.id.item_image);
            viewHolder.name = convertView.findViewById(R.id.item_name);
            viewHolder.price = convertView.findViewById(R.id.item_price);
            viewHolder.features = convertView.findViewById(R.id.item_features);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }
        try {
            JSONObject item = (JSONObject) items.get(position);
            String name = item.optString("name", "");
            // Missing fields fall back to empty text and a price of "0".
            String price = item.optString("price", "0");
            String features = item.optString("features", "");
            String imageUrl = item.optString("image_url", "");
            viewHolder.name.setText(name);
            viewHolder.price.setText("\u00a5" + price);
            viewHolder.features.setText(features);

            if (imageUrl != null && !imageUrl.isEmpty()) {
                // Relative image paths are prefixed with a fixed server base; the "http" test also
                // lets "https" URLs through unchanged.
                if (!imageUrl.startsWith("http")) {
                    imageUrl = "http://203.0.113.10:3458" + imageUrl;
                }
                ImageRequest request = ImageLoader.get().load(imageUrl);
                request.placeholderResId = R.drawable.product_placeholder;
                request.errorResId = R.drawable.product_placeholder;
                request.into(viewHolder.image);
            } else {
                viewHolder.image.setImageResource(R.drawable.product_placeholder);
            }
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("getView error: "), "MAPLEMART", e);
        }
        return convertView;
    }
}
