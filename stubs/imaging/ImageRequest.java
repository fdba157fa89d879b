// Stand-in for the image-loading library's request: placeholder first, the fetched image, or the error image.
package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;

import app.payment.ApiClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public final class ImageRequest {
    public final String url;
    public int placeholderResId;
    public int errorResId;

    public ImageRequest(String url) {
        this.url = url;
    }

    public void into(ImageView view) {
        if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
        view.setTag(url);
        Handler main = new Handler(Looper.getMainLooper());
        if (HttpUrl.parse(url) == null) { // as the library: a URL it can't fetch (a bare path) fails, it doesn't throw
            main.post(() -> show(view, null));
            return;
        }
        Request request = new Request.Builder().url(url).get().build();
        ApiClient.getInstance().http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> show(view, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                main.post(() -> show(view, bitmap));
            }
        });
    }

    private void show(ImageView view, Bitmap bitmap) {
        // A recycled view may since have been handed another URL.
        if (!url.equals(view.getTag())) {
            return;
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (errorResId != 0) {
            view.setImageResource(errorResId);
        }
    }
}
