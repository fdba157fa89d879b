// Stand-in for a MaterialCalendar internal merged into DispatchingClickListener by the shrinker; compile only.
package com.google.android.material.datepicker;

public class MaterialCalendar {
    public int calendarSelector;

    /**
     * Ignores its argument; the real one stores the selector and switches between the year and day
     * views.
     */
    public void setSelector(int selector) {}
}
