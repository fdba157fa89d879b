package app.payment;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import profile.AddressCallback;

public final class ApiClient {
    public static ApiClient instance;
    public static final h1.u_2 jsonMediaType = q1.d_2.B("application/json; charset=utf-8");
    public final h1.w_2 http;
    public final Handler mainHandler;

    public ApiClient() {
        h1.v_2 builder = new h1.v_2();
        builder.s = i1.b.b();
        builder.t = i1.b.b();
        builder.u = i1.b.b();
        http = new h1.w_2(builder);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void postToMain(ApiClient client, Runnable runnable) {
        client.mainHandler.post(runnable);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public final void createAlipayQrCode(String orderNumber, String amount, PaymentStatusCallback categories) {
        try {
            JSONObject json = new JSONObject();
            json.put("order_no", orderNumber);
            json.put("total_amount", amount);
            json.put("subject", "Sample Store");
            F.g_2 builder = new F.g_2();
            builder.o("http://store-api.example/api/payment/alipay/qrcode");
            builder.j("POST", h1.z_2.d(json.toString(), jsonMediaType));
            enqueueObject(builder.a(), categories);
        } catch (Exception e) {
            categories.onError("参数错误: " + e.getMessage());
        }
    }

    public final void enqueueArray(PaymentRequest request, ResultListener listener) {
        new l1.i_2(http, request).e(new ResponseCallback(this, listener, 1));
    }

    public final void enqueueObject(PaymentRequest request, ResultListener listener) {
        new l1.i_2(http, request).e(new ResponseCallback(this, listener, 0));
    }

    public final void fetchCoupons(String uid, double orderAmount, ShippingConfigCallback listener) {
        F.g_2 builder = new F.g_2();
        builder.o("http://store-api.example/api/order/available-coupons?user_id=" + uid + "&total=" + orderAmount);
        builder.g();
        enqueueArray(builder.a(), listener);
    }

    public final void fetchProducts(String category, String keyword, ApiResultHandler apiCallback) {
        StringBuilder url = new StringBuilder("http://store-api.example/api/products?");
        if (category != null && !category.isEmpty()) {
            url.append("category_id=").append(category).append("&");
        }
        if (keyword != null && !keyword.isEmpty()) {
            url.append("search=").append(keyword);
        }
        F.g_2 builder = new F.g_2();
        builder.o(url.toString());
        builder.g();
        enqueueArray(builder.a(), apiCallback);
    }

    public final void fetchPaymentStatus(String orderNumber, ResultListener listener) {
        F.g_2 builder = new F.g_2();
        builder.o("http://store-api.example/api/payment/status?order_no=" + orderNumber);
        builder.g();
        enqueueObject(builder.a(), listener);
    }

    public final void updateUser(String uid, String name, String phone, String address, AddressCallback listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", uid);
            json.put("name", name);
            json.put("phone", phone);
            json.put("address", address);
        } catch (Exception ignored) { }
        F.g_2 builder = new F.g_2();
        builder.o("http://store-api.example/api/user/update");
        h1.u_2 mediaType = null;
        try {
            mediaType = q1.d_2.B("application/json");
        } catch (IllegalArgumentException ignored) { }
        String content = json.toString();
        builder.j("POST", h1.z_2.d(content, mediaType));
        enqueueObject(builder.a(), listener);
    }
}
