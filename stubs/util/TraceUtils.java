// Stand-in for a Kotlin runtime internal merged into ShopTaskRunnable by the shrinker; compile only.
package util;

public class TraceUtils {
    public static void checkNotNull(Object value) {}

    public static String withPrefix(String value, String prefix) { return null; }
}
