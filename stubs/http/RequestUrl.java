// Stand-in for an OkHttp internal merged into PaymentRequest by the shrinker; compile only.
package http;

public class RequestUrl {
}
