/*
 * Converts dp sizes to whole pixels by multiplying by the display density and rounding half up.
 */
package com.pelroria.yelps.tool;

import android.content.Context;

/**
 * 屏幕密度换算工具类
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp 转 px，四舍五入到整数像素
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
