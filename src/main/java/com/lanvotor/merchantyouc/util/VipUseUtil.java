/*
 * Switches membership-card widgets between a used look and an unused look. The used state gets the
 * filled theme background and white text; the unused state gets the outlined background and the
 * accent colour. Both methods only change appearance and keep no state.
 */
package com.lanvotor.merchantyouc.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;

public class VipUseUtil {
    public static void showUse(Context context, Button btn, boolean isUse) {
        btn.setBackgroundResource(isUse ? R.drawable.shape_theme_btn_bg : R.drawable.shape_theme_stroke_btn_bg);
        btn.setText(isUse ? "已使用会员卡" : "未使用会员卡");
        btn.setTextColor(isUse ? Color.WHITE : ContextCompat.getColor(context, R.color.colorAccent));
        Drawable drawable = ContextCompat.getDrawable(context, isUse ? R.mipmap.vip_use : R.mipmap.vip_no_use);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first. Without bounds the left icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn.setCompoundDrawables(drawable, null, null, null);
    }

    public static void showUseChargeFree(Context context, LinearLayout rl_status, TextView tv_status_1, TextView tv_status_2, boolean isUse) {
        // Applies the same colour rule as showUse to a container and two text views, leaving their
        // text unchanged.
        rl_status.setBackgroundResource(isUse ? R.drawable.shape_theme_btn_bg : R.drawable.shape_theme_stroke_btn_bg);
        tv_status_1.setTextColor(isUse ? Color.WHITE : ContextCompat.getColor(context,R.color.colorAccent));
        tv_status_2.setTextColor(isUse ? Color.WHITE : ContextCompat.getColor(context,R.color.colorAccent));
    }
}
