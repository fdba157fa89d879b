// Stand-in for a ViewDragHelper internal merged into ShopTaskRunnable by the shrinker; compile only.
package dragging;

public class DragHelper {
    public void setDragState(int state) {}

    /**
     * Always false here; ViewDragHelper returns true while a settle still runs.
     */
    public boolean continueSettling() { return false; }
}
