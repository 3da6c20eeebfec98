/*
 * Holds a set of fixed crop rectangles as public static RectF fields for other code to read, with
 * no methods or logic. RectF is mutable, so even a final field shares one instance whose
 * coordinates any caller can change, and every reader sees that change.
 */
package com.bellatro.wk.record.a;

import android.graphics.RectF;

public class CropPresets {
    public static final RectF cropRectNormal = new RectF(1737, 541, 5445, 4818);
    /**
     * Unlike the other presets, this field is not final, so code elsewhere may point it at a
     * different rectangle.
     */
    public static RectF cropRectLoose = new RectF(1608, 341, 5911, 3508);
    public static final RectF cropRectCompact = new RectF(2341, 542, 4865, 3631);
    public static final RectF cropRectTall = new RectF(2027, 561, 5183, 4462);
    public static final RectF cropRectSmall = new RectF(2500, 544, 4704, 3154);
    public static final RectF cropRectWideLow = new RectF(1728, 45372, 15524, 54824);
    public static final RectF cropRectWideMid = new RectF(1830, 44156, 15506, 56034);
    public static final RectF cropRectWideHigh = new RectF(1868, 45377, 20153, 54735);
    public static final RectF cropRectWideTop = new RectF(1810, 44163, 20164, 55938);
    public static final RectF cropRectBandTop = new RectF(12790, 1547, 19966, 13248);
    public static final RectF cropRectBandMid = new RectF(12790, 1532, 19966, 15298);
    public static final RectF cropRectBandWide = new RectF(11551, 1532, 21303, 15298);
    public static final RectF cropRectBottomWide = new RectF(46612, 53961, 53788, 65662);
    public static final RectF cropRectBottomMid = new RectF(46612, 51800, 53788, 65566);
    public static final RectF cropRectBottomLoose = new RectF(45338, 51900, 55089, 65666);
}
