/*
 * Builds StateListDrawables in code from drawable resource ids, loaded through the application
 * context. A state list uses the first entry whose states match, so each method adds its specific
 * states before the empty catch-all entry.
 */
package com.lanvotor.merchantyouc.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.lanvotor.merchantyouc.base.MyApplication;

/**
 * 代码生成图片选择器（StateListDrawable）
 */
public class SelectorUtil {

    /**
     * 按下时显示 pressed，其余显示 normal
     */
    public static Drawable pressSelector(int normal, int pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, getDrawable(pressed));
        // An empty state set matches every state, so it must be added last. Added first, it would
        // hide the pressed image.
        drawable.addState(new int[]{}, getDrawable(normal));
        return drawable;
    }

    /**
     * 同 pressSelector，选中（selected）时也显示 pressed
     */
    public static Drawable pressSelectorN(int normal, int pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, getDrawable(pressed));
        // A view that is both pressed and selected matches the pressed entry first, and gets the
        // same image either way.
        drawable.addState(new int[]{android.R.attr.state_selected}, getDrawable(pressed));
        drawable.addState(new int[]{}, getDrawable(normal));
        return drawable;
    }

    /**
     * 选中（selected）时显示 selected，其余显示 normal
     */
    public static Drawable selectSelector(int normal, int selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, getDrawable(selected));
        drawable.addState(new int[]{}, getDrawable(normal));
        return drawable;
    }

    private static Drawable getDrawable(int resId) {
        // The drawable is loaded through the application context, so no Activity is held, and
        // theme attributes resolve against the application theme.
        return ContextCompat.getDrawable(MyApplication.getApp(), resId);
    }
}
