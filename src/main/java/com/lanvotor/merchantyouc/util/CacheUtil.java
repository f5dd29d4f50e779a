/*
 * Walks a view tree depth first when a screen is torn down. On every descendant it clears drawable
 * callbacks and image drawables, and then removes the children, so views and drawables stop
 * referring to each other.
 */
package com.lanvotor.merchantyouc.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 页面销毁时释放 View 树，断开图片和回调的引用，便于回收
 */
public class CacheUtil {

    public static void removeViews(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        // Each child's own subtree is cleared before the child itself is unbound; children are
        // removed only after the loop, so the indices stay valid while it runs.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                removeViews((ViewGroup) child);
            }
            unbind(child);
        }
        // AdapterView 不支持 removeAllViews
        if (!(viewGroup instanceof AdapterView)) {
            viewGroup.removeAllViews();
        }
    }

    private static void unbind(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            if (iv.getDrawable() != null) {
                iv.getDrawable().setCallback(null);
            }
            iv.setImageDrawable(null);
        }
    }
}
