/*
 * One class with four unrelated roles, chosen by the constructor and recorded in kind. Kind 0
 * holds an order being placed and handles its result, and kind 1 describes an HTTP request and
 * provides toString and toBuilder. Kind 2 holds groups of drawable ids for resolveTint, and kind 3
 * wraps a TaskRunner with a default handler. The untyped fields hold different types per kind, so
 * each method casts them to what its kind stored and throws ClassCastException on another kind.
 * The static helpers build layered progress drawables, tint lists and colour filters.
 */
package app.payment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.telvario.shop.PayActivity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import concurrent.TaskRunner;
import content.ColorResources;
import defaults.DefaultHandler;
import graphics.ColorBlend;
import kotlin.Pair;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import requests.RequestBuilder;
import widget.DrawableResolver;
import widget.ThemeColorResolver;
import widget.TintFilters;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentRequest implements ResultListener {

    /**
     * Set by each constructor: 0 for an order, 1 for an HTTP request, 2 for tint lookup tables, 3
     * for a task runner.
     */
    public final int kind;
    /**
     * For kind 0 these fields hold total amount, user name, phone, address, items and the
     * PayActivity, in that order. For kind 1 they hold method, url, headers, body and tags, and
     * for kind 2 they are int arrays of drawable ids.
     */
    public Serializable method;
    public final Object url;
    public Object headers;
    public Object body;
    public Object tags;
    public Object activity;

    @Override
    public String toString() {
        switch (kind) {
            case 1: {
                // Output looks like Request{method=GET, url=..., headers=[A:1, B:2], tags={...}}.
                // The headers and tags parts are left out when they are empty.
                StringBuilder builder = new StringBuilder("Request{method=");
                builder.append((String) method);
                builder.append(", url=");
                builder.append(url);
                Headers headerList = (Headers) headers;
                if (headerList.size() != 0) {
                    builder.append(", headers=[");
                    Iterator iterator = headerList.iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        Object entry = iterator.next();
                        int next = i + 1;
                        // Guards the running index against wrapping past Integer.MAX_VALUE. The
                        // index is used only to decide whether a separator is needed.
                        if (i < 0) {
                            throw new ArithmeticException("Index overflow has happened.");
                        }
                        Pair pair = (Pair) entry;
                        String name = (String) pair.getFirst();
                        String value = (String) pair.getSecond();
                        // A comma and space go before every header except the first.
                        if (i > 0) {
                            builder.append(", ");
                        }
                        builder.append(name);
                        builder.append(':');
                        builder.append(value);
                        i = next;
                    }
                    builder.append(']');
                }
                Map tagMap = (Map) tags;
                if (!tagMap.isEmpty()) {
                    builder.append(", tags=");
                    builder.append(tagMap);
                }
                return builder.append('}').toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Kind 1 constructor. The tags map is kept by reference here, and toBuilder copies it.
     */
    public PaymentRequest(HttpUrl url, String method, Headers headers, RequestBody body, Map tags) {
        kind = 1;
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.tags = tags;
    }

    /**
     * Kind 3 keeps the TaskRunner in url and DefaultHandler.INSTANCE in activity; the other fields
     * stay null.
     */
    public PaymentRequest(TaskRunner taskRunner) {
        kind = 3;
        this.url = taskRunner;
        this.activity = DefaultHandler.INSTANCE;
    }

    /**
     * Kind 2 fills every field with an array of drawable ids. resolveTint searches the url, tags
     * and activity groups with containsId.
     */
    public PaymentRequest() {
        kind = 2;
        this.method = new int[]{2131165300, 2131165298, 2131165224};
        this.url = new int[]{2131165248, 2131165283, 2131165255, 2131165250, 2131165251, 2131165254, 2131165253};
        this.headers = new int[]{2131165297, 2131165299, 2131165241, 2131165293, 2131165294, 2131165295, 2131165296};
        this.body = new int[]{2131165273, 2131165239, 2131165272};
        this.tags = new int[]{2131165291, 2131165301};
        this.activity = new int[]{2131165227, 2131165233, 2131165228, 2131165234};
    }

    /**
     * Kind 0 keeps the order details until onSuccess passes them to OrderSuccessRunnable.
     */
    public PaymentRequest(PayActivity activity, String totalAmount, String userName, String userPhone, String address, JSONArray items) {
        kind = 0;
        this.activity = activity;
        this.method = totalAmount;
        this.url = userName;
        this.headers = userPhone;
        this.body = address;
        this.tags = items;
    }

    /**
     * Builds a three-layer drawable: layer 0 is the background, layer 1 the secondary progress and
     * layer 2 the progress. Each layer is tagged with the platform id a ProgressBar looks up to
     * find it.
     */
    public static LayerDrawable createProgressDrawable(DrawableResolver resolver, Context context, int dimenId) {
        // The dimension resource is converted to whole pixels, and every layer below is forced to
        // size by size.
        int size = context.getResources().getDimensionPixelSize(dimenId);
        Drawable drawable1 = resolver.getDrawable(context, 2131165287);
        Drawable drawable2 = resolver.getDrawable(context, 2131165288);
        BitmapDrawable background;
        BitmapDrawable progress;
        // A bitmap drawable of the exact size is reused. Anything else is drawn into a new
        // ARGB_8888 bitmap of size by size pixels, e.g. 48 gives 48x48.
        if ((drawable1 instanceof BitmapDrawable) && drawable1
                .getIntrinsicWidth() == size && drawable1
                .getIntrinsicHeight() == size) {
            background = (BitmapDrawable) drawable1;
            // The progress layer shares the background bitmap but is a separate drawable, so its
            // tile mode can be set without changing the background.
            progress = new BitmapDrawable(background.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable1.setBounds(0, 0, size, size);
            drawable1.draw(canvas);
            background = new BitmapDrawable(bitmap);
            progress = new BitmapDrawable(bitmap);
        }
        // Repeating along X lets the progress layer tile the square image across the bar width
        // instead of stretching it.
        progress.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable secondary;
        // The secondary layer follows the same reuse-or-redraw rule as the background but gets no
        // tile mode.
        if ((drawable2 instanceof BitmapDrawable) && drawable2
                .getIntrinsicWidth() == size && drawable2
                .getIntrinsicHeight() == size) {
            secondary = (BitmapDrawable) drawable2;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable2.setBounds(0, 0, size, size);
            drawable2.draw(canvas);
            secondary = new BitmapDrawable(bitmap);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, secondary, progress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Maps a drawable id to its tint list. A few ids have their own lists; otherwise the kind 2
     * groups are searched in the order url, tags, activity. It works only on a kind 2 instance,
     * because those fields are cast to int[].
     */
    public ColorStateList resolveTint(Context context, int id) {
        if (id != 2131165244) {
            int[][] states;
            if (id == 2131165290) {
                return ColorResources.getColorStateList(context, 2131034136);
            }
            if (id == 2131165289) {
                // ColorStateList picks the first state set that matches, so disabled and checked
                // must come before the empty set, which matches every state.
                states = new int[3][];
                int[] colors = new int[3];
                ColorStateList colorStateList = ThemeColorResolver.getThemeColorStateList(context, 2130903332);
                // A stateful theme list supplies its own disabled colour. Otherwise the disabled
                // colour comes from getDisabledThemeColor for the same attribute.
                if (colorStateList != null && colorStateList.isStateful()) {
                    states[0] = ThemeColorResolver.DISABLED_STATE_SET;
                    colors[0] = colorStateList.getColorForState(states[0], 0);
                    states[1] = ThemeColorResolver.CHECKED_STATE_SET;
                    colors[1] = ThemeColorResolver.getThemeColor(context, 2130903281);
                    states[2] = ThemeColorResolver.EMPTY_STATE_SET;
                    colors[2] = colorStateList.getDefaultColor();
                } else {
                    states[0] = ThemeColorResolver.DISABLED_STATE_SET;
                    colors[0] = ThemeColorResolver.getDisabledThemeColor(context, 2130903332);
                    states[1] = ThemeColorResolver.CHECKED_STATE_SET;
                    colors[1] = ThemeColorResolver.getThemeColor(context, 2130903281);
                    states[2] = ThemeColorResolver.EMPTY_STATE_SET;
                    colors[2] = ThemeColorResolver.getThemeColor(context, 2130903332);
                }
                return new ColorStateList(states, colors);
            }
            if (id == 2131165232) {
                return createTintList(context, ThemeColorResolver.getThemeColor(context, 2130903279));
            }
            if (id == 2131165226) {
                return createTintList(context, 0);
            }
            if (id == 2131165231) {
                return createTintList(context, ThemeColorResolver.getThemeColor(context, 2130903277));
            }
            if (id == 2131165285 || id == 2131165286) {
                return ColorResources.getColorStateList(context, 2131034135);
            }
            if (containsId((int[]) this.url, id))
                return ThemeColorResolver.getThemeColorStateList(context, 2130903283);
            if (containsId((int[]) this.tags, id))
                return ColorResources.getColorStateList(context, 2131034132);
            if (containsId((int[]) this.activity, id))
                return ColorResources.getColorStateList(context, 2131034131);
            if (id == 2131165282)
                return ColorResources.getColorStateList(context, 2131034134);
            // An id with no dedicated list that is in no group gets no tint list.
            return null;
        }
        return ColorResources.getColorStateList(context, 2131034133);
    }

    /**
     * mutate() gives this drawable its own state, so the filter does not reach other drawables
     * loaded from the same resource. A null mode falls back to TintFilters.DEFAULT_MODE.
     */
    public static void applyTint(Drawable drawable, int tintColor, PorterDuff.Mode mode) {
        PorterDuff.Mode tintMode = (mode == null) ? TintFilters.DEFAULT_MODE : mode;
        drawable.mutate().setColorFilter(TintFilters.createColorFilter(tintColor, tintMode));
    }

    /**
     * Linear scan: an empty array returns false, and a null array throws NullPointerException.
     */
    public static boolean containsId(int[] ids, int id) {
        for (int index = 0; index < ids.length; index++) {
            if (ids[index] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a four-state list. Disabled uses the disabled theme colour, pressed and focused use
     * the base theme colour composited with tintColor, and every other state uses tintColor. The
     * empty set is last, so it only catches states the entries before it miss.
     */
    public static ColorStateList createTintList(Context context, int tintColor) {
        int[] colors = new int[4];
        int baseColor = ThemeColorResolver.getThemeColor(context, 2130903282);
        int disabledColor = ThemeColorResolver.getDisabledThemeColor(context, 2130903279);
        colors[0] = disabledColor;
        colors[1] = ColorBlend.composite(baseColor, tintColor);
        colors[2] = ColorBlend.composite(baseColor, tintColor);
        colors[3] = tintColor;
        int[][] states = {
                ThemeColorResolver.DISABLED_STATE_SET,
                ThemeColorResolver.PRESSED_STATE_SET,
                ThemeColorResolver.FOCUSED_STATE_SET,
                ThemeColorResolver.EMPTY_STATE_SET
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Returns a mutable builder filled from this kind 1 request. Tags go into a new LinkedHashMap
     * and headers into a new Headers builder, so edits to the builder do not change this instance.
     */
    public RequestBuilder toBuilder() {
        RequestBuilder builder = new RequestBuilder(false);
        builder.tags = new LinkedHashMap<>();
        builder.url = (HttpUrl) url;
        builder.method = (String) method;
        builder.body = (RequestBody) body;
        Map tagMap = (Map) tags;
        builder.tags = tagMap.isEmpty() ? new LinkedHashMap<>() : new LinkedHashMap<>(tagMap);
        builder.headers = ((Headers) headers).newBuilder();
        return builder;
    }

    /**
     * Kind 0 result handler. The order details and response are passed to OrderSuccessRunnable
     * through runOnUiThread, so the toast and navigation run on the UI thread whatever thread
     * delivers the result.
     */
    @Override
    public void onSuccess(Object data) {
        JSONObject result = (JSONObject) data;
        String address = (String) body;
        JSONArray items = (JSONArray) tags;
        String totalAmount = (String) method;
        String userName = (String) url;
        String userPhone = (String) headers;
        OrderSuccessRunnable runnable = new OrderSuccessRunnable(this, result, totalAmount, userName, userPhone, address, items);
        ((PayActivity) activity).runOnUiThread(runnable);
    }

    /**
     * Failures are posted the same way, as UiResultTask 9 carrying the message.
     */
    @Override
    public void onError(String message) {
        UiResultTask task = new UiResultTask(this, 9, message);
        ((PayActivity) activity).runOnUiThread(task);
    }

}
