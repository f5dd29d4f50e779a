package com.lanvotor.merchantyouc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanvotor.merchantyouc.R;

/**
 * A dialog whose whole content is the given view. R.style.dialog gives a centred, dimmed dialog;
 * with a gravity (Gravity.BOTTOM and R.style.ActionSheetDialogStyle) it becomes a full-width
 * sheet at that edge.
 */
public class Dialog_view extends Dialog {

    public Dialog_view(Context context, View view) {
        this(context, view, R.style.dialog);
    }

    public Dialog_view(Context context, View view, int style) {
        super(context, style);
        // A view still attached to an earlier dialog is moved over instead of failing.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        setContentView(view);
    }

    public Dialog_view(Context context, View view, int style, int gravity) {
        this(context, view, style);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            WindowManager.LayoutParams lp = window.getAttributes();
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                    || (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            lp.y = 0;
            window.setAttributes(lp);
        }
    }
}
