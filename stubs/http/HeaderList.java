// Stand-in for an OkHttp internal merged into PaymentRequest by the shrinker; compile only.
package http;

import java.util.Iterator;

public class HeaderList {
    public int size() { return 0; }

    public Iterator iterator() { return null; }

    public Object newBuilder() { return null; }
}
