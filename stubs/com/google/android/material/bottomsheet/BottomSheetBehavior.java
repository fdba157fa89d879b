// Stand-in for a BottomSheetBehavior internal merged into ShopTaskRunnable by the shrinker; compile only.
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {
    public dragging.DragHelper viewDragHelper;
    public int state;

    /**
     * Leaves state unchanged; BottomSheetBehavior's stores the new state and notifies its
     * callbacks.
     */
    public void setStateInternal(int state) {}
}
