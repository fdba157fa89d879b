/*
 * Wraps one shared OkHttpClient that sends the store's JSON requests asynchronously and hands each
 * reply to a ResponseCallback. The callback's kind decides how the body is parsed: 0 for a JSON
 * object, 1 for a JSON array. Results and errors come back through mainHandler, so listeners run
 * on the main thread. getInstance lazily builds the single instance, and every request passes
 * through an interceptor that can send it to another server.
 */
package app.payment;

import android.os.Handler;
import android.os.Looper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import profile.AddressCallback;

public final class ApiClient {
    public static ApiClient instance;
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared client with 15-second connect, read and write timeouts; every fetch method enqueues
     * on it.
     */
    public final OkHttpClient http;
    /**
     * Bound to the main looper, so anything posted through postToMain runs on the UI thread.
     */
    public final Handler mainHandler;

    public ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        // Setting: system property shop.server points every request at that scheme, host and port.
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            // When the property is missing or is not a parseable URL, HttpUrl.parse returns null
            // and the request goes out unchanged. Otherwise only scheme, host and port are
            // swapped, and the original path and query are kept.
            HttpUrl server = HttpUrl.parse(System.getProperty("shop.server", ""));
            if (server != null) {
                HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        });
        http = builder.build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Static helper used by the callback and task classes to hand work back to the UI thread.
     */
    public static void postToMain(ApiClient client, Runnable runnable) {
        client.mainHandler.post(runnable);
    }

    /**
     * Synchronized, so concurrent first calls still create only one client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public final void createAlipayQrCode(String orderNumber, String amount, PaymentStatusCallback callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("order_no", orderNumber);
            json.put("total_amount", amount);
            json.put("subject", "Sample Store");
            Request.Builder builder = new Request.Builder();
            builder.url("https://store-api.example/api/payment/alipay/qrcode");
            builder.method("POST", RequestBody.create(json.toString(), jsonMediaType));
            enqueueObject(builder.build(), callback);
        } catch (Exception e) {
            // Failures while building the JSON body are reported synchronously on the caller's
            // thread, not through the main handler.
            callback.onError("参数错误: " + e.getMessage());
        }
    }

    /**
     * kind 1 makes ResponseCallback deliver the response's data field as a JSONArray.
     */
    public final void enqueueArray(Request request, ResultListener listener) {
        http.newCall(request).enqueue(new ResponseCallback(this, listener, 1));
    }

    /**
     * kind 0 delivers the data object, or the whole body when there is no data field.
     */
    public final void enqueueObject(Request request, ResultListener listener) {
        http.newCall(request).enqueue(new ResponseCallback(this, listener, 0));
    }

    public final void fetchCoupons(String uid, double orderAmount, ShippingConfigCallback listener) {
        Request.Builder builder = new Request.Builder();
        // The amount uses Double's string form, so 59 becomes total=59.0; uid is inserted exactly
        // as given.
        builder.url("https://store-api.example/api/order/available-coupons?user_id=" + uid + "&total=" + orderAmount);
        builder.get();
        enqueueArray(builder.build(), listener);
    }

    public final void fetchProducts(String category, String keyword, ApiResultHandler apiCallback) {
        // Builds the query step by step: category_id is added with a trailing ampersand and search
        // is URL-encoded. For example, category "3" and keyword "red cup" give
        // products?category_id=3&search=red+cup. With neither parameter, the URL ends in a bare
        // question mark.
        StringBuilder url = new StringBuilder("https://store-api.example/api/products?");
        if (category != null && !category.isEmpty()) {
            url.append("category_id=").append(category).append("&");
        }
        if (keyword != null && !keyword.isEmpty()) {
            url.append("search=").append(URLEncoder.encode(keyword, StandardCharsets.UTF_8));
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url.toString());
        builder.get();
        enqueueArray(builder.build(), apiCallback);
    }

    public final void fetchPaymentStatus(String orderNumber, ResultListener listener) {
        Request.Builder builder = new Request.Builder();
        builder.url("https://store-api.example/api/payment/status?order_no=" + orderNumber);
        builder.get();
        enqueueObject(builder.build(), listener);
    }

    public final void updateUser(String uid, String name, String phone, String address, AddressCallback listener) {
        JSONObject json = new JSONObject();
        // Any JSONException while filling the body is ignored, so the request is still sent with
        // whatever fields were set.
        try {
            json.put("user_id", uid);
            json.put("name", name);
            json.put("phone", phone);
            json.put("address", address);
        } catch (Exception ignored) { }
        Request.Builder builder = new Request.Builder();
        builder.url("https://store-api.example/api/user/update");
        MediaType mediaType = null;
        try {
            mediaType = MediaType.parse("application/json");
        } catch (IllegalArgumentException ignored) { }
        String content = json.toString();
        // The body is tagged application/json without a charset, unlike jsonMediaType used by the
        // other POST.
        builder.method("POST", RequestBody.create(content, mediaType));
        enqueueObject(builder.build(), listener);
    }
}
