/*
 * Helpers that change one aspect of a TextView and keep the rest. They colour part of the text
 * with a span, swap compound drawables one side at a time through getCompoundDrawables, and set
 * the text size in explicit units.
 */
package com.lanvotor.merchantyouc.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView 字号、图标和部分文字着色
 */
public class TextViewUtil {

    /**
     * 文字 [start, end) 部分着色。Positions outside the text are clamped to it.
     */
    public static SpannableStringBuilder setColorPos(int color, String text, int start, int end) {
        if (text == null) {
            text = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Example: for text "abc", start -2 and end 10 clamp to 0 and 3, so the whole text is
        // coloured. Start 5 and end 1 clamp to 3 and 3, so no span is added.
        start = Math.max(0, Math.min(start, text.length()));
        end = Math.max(start, Math.min(end, text.length()));
        if (end > start) {
            // With EXCLUSIVE_EXCLUSIVE, text inserted later at either edge of the range does not
            // take the colour.
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 设置左侧图标，其他方向的图标不变
     */
    public static void setDrawableLeft(TextView tv, int resId) {
        setDrawableLeft(tv, ContextCompat.getDrawable(tv.getContext(), resId));
    }

    public static void setDrawableLeft(TextView tv, Drawable drawable) {
        Drawable[] ds = tv.getCompoundDrawables();
        // getCompoundDrawables returns left, top, right and bottom in that order, so only index 0
        // is replaced. The kept drawables get their intrinsic bounds set again.
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, ds[1], ds[2], ds[3]);
    }

    /**
     * 设置右侧图标，其他方向的图标不变
     */
    public static void setDrawableRight(TextView tv, int resId) {
        Drawable drawable = ContextCompat.getDrawable(tv.getContext(), resId);
        Drawable[] ds = tv.getCompoundDrawables();
        // Works like setDrawableLeft but replaces index 2, the right side.
        tv.setCompoundDrawablesWithIntrinsicBounds(ds[0], ds[1], drawable, ds[3]);
    }

    /**
     * 去掉所有图标
     */
    public static void setDrawableNull(TextView tv) {
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * 字号，单位 sp
     */
    public static void setTvSize(TextView tv, float sp) {
        // Sizes in sp scale with the user's font setting, while the px variant below does not.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * 字号，单位 px
     */
    public static void setTvSizePX(TextView tv, float px) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
}
