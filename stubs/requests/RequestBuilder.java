// Stand-in for an OkHttp internal merged into PaymentRequest by the shrinker; compile only.
package requests;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public class RequestBuilder {
    public Map tags;
    public HttpUrl url;
    public String method;
    public RequestBody body;
    public Headers.Builder headers;

    /**
     * Fields stay null; OkHttp's builder starts with GET and empty headers.
     */
    public RequestBuilder(boolean unused) {}
}
