// Stand-in for a MaterialCalendar internal merged into DispatchingClickListener by the shrinker; compile only.
package com.google.android.material.datepicker;

public class k_2 {
    public int V;

    public void E(int mode) {}
}
