package com.edu.pbl.demo;

import android.content.Context;

import com.edu.pbl.utility.AppUtils;

/**
 * Unit conversions: AppUtils.dpToPx under the names the views use, and sp to pixels.
 */
public class DensityUtils extends AppUtils {
    public static int dp2px(Context context, float dp) { return dpToPx(context, dp); }

    public static int dipToPx(Context context, float dp) { return dpToPx(context, dp); }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
