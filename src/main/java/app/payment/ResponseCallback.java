/*
 * Receives OkHttp results on a background thread, turns them into JSON and posts the outcome to
 * the main thread as one of four Runnables. NetworkErrorTask handles transport failures,
 * MessageDispatcher handles server-reported errors, UiResultTask carries data, and ParseErrorTask
 * covers failures while reading or parsing. kind 1 expects an array under data; kind 0 expects an
 * object.
 */
package app.payment;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseCallback implements Callback {
    /**
     * Set by ApiClient.enqueueObject (0) and enqueueArray (1), and passed on to every task this
     * callback posts.
     */
    public final int kind;
    public final ApiClient api;
    public final ResultListener listener;

    public ResponseCallback(ApiClient api, ResultListener listener, int kind) {
        this.kind = kind;
        this.api = api;
        this.listener = listener;
    }

    @Override
    public final void onFailure(Call call, IOException error) {
        // Both branches log and post the same task type and differ only in the kind passed along.
        if (kind != 0) {
            Log.e("STOREAPP", "Network error: " + error.getMessage(), error);
            NetworkErrorTask task = new NetworkErrorTask(listener, error, 1);
            ApiClient.postToMain(api, task);
            return;
        }
        Log.e("STOREAPP", "Network error: " + error.getMessage(), error);
        NetworkErrorTask task = new NetworkErrorTask(listener, error, 0);
        ApiClient.postToMain(api, task);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (kind != 0) {
            ApiClient client = api;
            ResultListener resultListener = this.listener;
            try {
                ResponseBody body = response.body();
                String bodyText = body != null ? body.string() : "[]";
                Log.d("STOREAPP", "Response: " + bodyText);
                JSONObject json = new JSONObject(bodyText);
                String msg;
                // A numeric code other than 200 counts as a server error, and its message or a
                // default goes to MessageDispatcher. A body with no code counts as success. A
                // non-numeric code makes getInt throw, which ends in ParseErrorTask.
                if (json.has("code") && json.getInt("code") != 200) {
                    msg = json.optString("message", "请求失败");
                    ApiClient.postToMain(client, new MessageDispatcher(resultListener, msg, 1));
                } else {
                    JSONArray data = json.optJSONArray("data");
                    // A missing or non-array data field becomes an empty array, so the listener
                    // always receives a JSONArray on success.
                    if (data == null) data = new JSONArray();
                    ApiClient.postToMain(client, new UiResultTask(resultListener, 1, data));
                }
                return;
            } catch (Exception e) {
                Log.e("STOREAPP", "Parse error: " + e.getMessage(), e);
                ApiClient.postToMain(client, new ParseErrorTask(resultListener, e, 1));
            }
            return;
        }
        ApiClient client = api;
        ResultListener resultListener = this.listener;
        try {
            ResponseBody body = response.body();
            // A null body is read as "{}", which has no code and no data, so the listener gets an
            // empty JSONObject as a success.
            String bodyText = body != null ? body.string() : "{}";
            Log.d("STOREAPP", "Response: " + bodyText);
            JSONObject json = new JSONObject(bodyText);
            String msg;
            // Same code check as the array branch, with kind 0 passed on.
            if (json.has("code") && json.getInt("code") != 200) {
                msg = json.optString("message", "请求失败");
                ApiClient.postToMain(client, new MessageDispatcher(resultListener, msg, 0));
            } else {
                // Without a data field the whole response object is delivered; a data field that
                // is not an object makes getJSONObject throw into the parse-error path.
                JSONObject dataObj = json.has("data") ? json.getJSONObject("data") : json;
                ApiClient.postToMain(client, new UiResultTask(resultListener, 0, dataObj));
            }
            return;
        } catch (Exception e) {
            Log.e("STOREAPP", "Parse error: " + e.getMessage(), e);
            ApiClient.postToMain(client, new ParseErrorTask(resultListener, e, 0));
        }
    }
}
