package com.bellatro.wk.draw.view.WKRecordView;

import android.graphics.Color;

/**
 * Holds the default page background color, also used by PageSwitchTask for missing pages. parseColor
 * gives it full alpha.
 */
public class ColorPalette {
    public final static int defaultColor = Color.parseColor("#C9EDCD");
}
