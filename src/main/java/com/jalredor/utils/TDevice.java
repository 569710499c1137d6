/*
 * Converts sizes between sp, dip and pixels using the display metrics of the given Resources.
 */
package com.jalredor.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class TDevice {


    /**
     * sp values also scale with the user's font-size setting, not only with screen density.
     */
    public static float spToPx(Resources resources, float sp) {

        DisplayMetrics metrics = resources.getDisplayMetrics();

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);

    }

    public static float dipToPx(Resources resources, float dip) {

        DisplayMetrics metrics = resources.getDisplayMetrics();

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);

    }

    /**
     * Divides by density, so 300 px at density 2.0 gives 150 dip. It ignores font scale, so it
     * does not undo spToPx.
     */
    public static float pxTodip(Resources resources, float px) {

        DisplayMetrics metrics = resources.getDisplayMetrics();

        // px 换算为 dip
        return px / metrics.density;

    }


}
