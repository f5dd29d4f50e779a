/*
 * Builds a filled oval drawable of a fixed 8dp size in the given colour, for use as a small dot.
 */
package com.lanvotor.merchantyouc.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 代码生成形状图片
 */
public class ShapeUtil {
    private static final int DOT_SIZE_DP = 8;

    /**
     * 指定颜色的圆点（图例、状态点）
     */
    public static Drawable changedImageViewShape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // Density comes from the system resources, not an activity. At density 2 the size is 16.5,
        // which the cast truncates to 16px. At density 1.5 it is 12.5, which becomes 12px.
        int size = (int) (DOT_SIZE_DP * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        drawable.setSize(size, size);
        return drawable;
    }
}
