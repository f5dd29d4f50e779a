/*
 * Gives the app one-line toast calls that use the application context and catch and discard any
 * Exception. On API 24 and 25, each call is delegated to ToastRepairUtil, which posts to the main
 * thread and reuses a hooked shared toast. On other versions, a new Toast is built and shown
 * directly on the calling thread. The variants differ in text source (resource id or String),
 * duration, centred placement, and a custom push banner.
 */
package com.lanvotor.merchantyouc.util;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.MyApplication;

public class ToastUtils {
    public static void showToast(int resText) {
        try {
            // The same test as ToastRepairUtil.isNeedHook, written inline.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                ToastRepairUtil.showToast(MyApplication.getApp(), resText, Toast.LENGTH_SHORT);
            } else {
                // Outside the repair path the toast is created on the caller's thread, so the
                // caller needs a thread with a Looper, usually the main thread. A failure there is
                // swallowed by the catch below.
                Toast.makeText(MyApplication.getApp(), resText, Toast.LENGTH_SHORT).show();    //创建并显示toast
            }
        } catch (Exception e) {

        }
    }

    public static void showToast(String text) {
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                ToastRepairUtil.showToast(MyApplication.getApp(), text, Toast.LENGTH_SHORT);
            } else {
                Toast.makeText(MyApplication.getApp(), text, Toast.LENGTH_SHORT).show();    //创建并显示toast
            }
        } catch (Exception e) {

        }
    }

    public static void showToastL(String text) {
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                ToastRepairUtil.showToast(MyApplication.getApp(), text, Toast.LENGTH_LONG);
            } else {
                Toast.makeText(MyApplication.getApp(), text, Toast.LENGTH_LONG).show();    //创建并显示toast
            }
        } catch (Exception e) {

        }
    }

    public static void showToastCenter(int resText) {
        try {
            if (ToastRepairUtil.isNeedHook()) {
                // Centred with a y offset of -100, which places the toast 100 pixels above the
                // centre. Both branches use the same placement.
                ToastRepairUtil.showToast(MyApplication.getApp(), resText, Toast.LENGTH_SHORT, Gravity.CENTER, -100);
            } else {
                Toast toast = Toast.makeText(MyApplication.getApp(), resText, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, -100);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {

        }
    }

    public static void showToastCenter(String text) {
        try {
            if (ToastRepairUtil.isNeedHook()) {
                ToastRepairUtil.showToast(MyApplication.getApp(), text, Toast.LENGTH_SHORT, Gravity.CENTER, -100);
            } else {
                Toast toast = Toast.makeText(MyApplication.getApp(), text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, -100);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {

        }
    }

    public static void showToastCenterL(String text) {
        try {
            if (ToastRepairUtil.isNeedHook()) {
                ToastRepairUtil.showToast(MyApplication.getApp(), text, Toast.LENGTH_LONG, Gravity.CENTER, -100);
            } else {
                // Created with LENGTH_SHORT and then set to LENGTH_LONG, so the toast shows for
                // the long duration.
                Toast toast = Toast.makeText(MyApplication.getApp(), text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, -100);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (Exception e) {

        }
    }

    public static void showPushToast(int resImg, String title, String content) {
        try {
            // The repair path builds the banner inside ToastRepairUtil's reused view toast. The
            // other branch builds the same layout here into a new Toast on every call.
            if (ToastRepairUtil.isNeedHook()) {
                ToastRepairUtil.showViewToast(MyApplication.getApp(), resImg, title, content);
            } else {
                Toast toast = new Toast(MyApplication.getApp());
                View view = View.inflate(MyApplication.getApp(), R.layout.layout_push_toast, null);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                iv_icon.setImageResource(resImg);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
                // The rl container is widened to the width reported by ScreenUtils before the view
                // is attached, matching the repair path.
                rl.getLayoutParams().width = ScreenUtils.getScreenWidth(MyApplication.getApp());
                tv_title.setText(title);
                tv_content.setText(content);
                toast.setView(view);
                toast.setGravity(Gravity.TOP, 0 , 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (Exception e){

        }
    }
}
