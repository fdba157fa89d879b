// Stand-in for a ColorUtils internal merged into PaymentRequest by the shrinker; compile only.
package graphics;

public class ColorBlend {
    /**
     * Always 0 here, unlike ColorUtils, which returns the blended color.
     */
    public static int composite(int foreground, int background) { return 0; }
}
