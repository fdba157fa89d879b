// Stand-in for an auto-scroll helper internal merged into ShopTaskRunnable by the shrinker; compile only.
package autoscroll;

public class FlingScroller {
    public long startTime;
    public long stopTime;
    public long lastTime;
    public float stopValue;
    public int rampDownDuration;
    public float velocity;

    /**
     * Always 0; AutoScrollHelper's scroller returns a ramp value from 0 to 1 over time.
     */
    public float getValueAt(long currentTime) { return 0; }
}
