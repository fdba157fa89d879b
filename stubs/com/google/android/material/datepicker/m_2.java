// Stand-in for a MaterialDatePicker internal merged into DispatchingClickListener by the shrinker; compile only.
package com.google.android.material.datepicker;

import android.widget.Button;

public class m_2 {
    public Button v0;

    public void E() {}
}
