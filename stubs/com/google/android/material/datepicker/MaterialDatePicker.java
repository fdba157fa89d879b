// Stand-in for a MaterialDatePicker internal merged into DispatchingClickListener by the shrinker; compile only.
package com.google.android.material.datepicker;

public class MaterialDatePicker {
    /**
     * Does nothing; the real picker switches between calendar and text input.
     */
    public void toggleInputMode() {}
}
