// Stand-in for an OkHttp internal merged into PaymentRequest by the shrinker; compile only.
package requests;

import java.util.Map;

import http.RequestPayload;
import http.RequestUrl;

public class RequestBuilder {
    public Map tags;
    public RequestUrl url;
    public String method;
    public RequestPayload body;
    public Object headers;

    public RequestBuilder(boolean unused) {}
}
