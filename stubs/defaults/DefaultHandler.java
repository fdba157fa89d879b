// Stand-in for an OkHttp internal merged into PaymentRequest by the shrinker; compile only.
package defaults;

public class DefaultHandler {
    public static DefaultHandler INSTANCE;
}
