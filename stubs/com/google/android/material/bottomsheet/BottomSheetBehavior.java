// Stand-in for a BottomSheetBehavior internal merged into ShopTaskRunnable by the shrinker; compile only.
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {
    public dragging.DragHelper M;
    public int L;

    public void A(int state) {}
}
