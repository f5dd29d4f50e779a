/*
 * Shows toasts on the main thread through one reused text toast and one reused custom-view toast.
 * On API levels N and N_MR1, it also swaps each toast's internal handler for a wrapper that logs
 * exceptions thrown while the handler processes messages. Each public show method wraps its
 * arguments in a runnable and either runs it on the activity's UI thread or posts it to the
 * context's main looper. The runnable creates or updates the shared toast, calls hookToast, and
 * then shows it. hookToast looks up the mTN and mHandler fields by reflection once and caches them
 * in static fields for later toasts.
 */
package com.lanvotor.merchantyouc.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.MyApplication;

import java.lang.reflect.Field;

/**
 * 修复Toast的弹窗Bug
 */

public class ToastRepairUtil {
    private static final String FIELD_NAME_TN = "mTN";
    private static final String FIELD_NAME_HANDLER = "mHandler";
    /**
     * One text toast and one custom-view toast are shared by every call, so later calls reuse the
     * same object. They are read and changed only inside runnables that run on the main thread.
     */
    private static Toast mToast,mViewToast;
    /**
     * Reflection handles for Toast's mTN field and its mHandler field, filled on the first
     * successful hook and reused afterwards.
     */
    private static Field sField_TN;
    private static Field sField_TN_Handler;
    /**
     * Set only after both fields were found and made accessible. If the lookup throws, it stays
     * false and the lookup is tried again on the next hook.
     */
    private static boolean sIsHookFieldInit = false;
    private static final String TAG = "ToastRepairUtil";

    /**
     * 显示Toast
     * 该方法是除了在有问题机型，button等其他情况下toast不消失
     *
     * @param context  Context
     * @param text     显示的内容－CharSequence
     * @param duration 显示时长
     */
    public static void showToast(Context context, CharSequence text,
                                 int duration) {
        // A finishing activity drops the toast entirely. Any other context, including the
        // application context, posts to its main looper, so this method may be called from
        // background threads. context must be non-null, because the non-Activity branch calls
        // getMainLooper on it.
        ToastRunnable toastRunnable = new ToastRunnable(context, text, duration);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(toastRunnable);
            }
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(toastRunnable);
        }
    }

    /**
     * 自定义页面进行显示Toast
     * 该方法是除了在有问题机型，button等其他情况下toast不消失
     * @param resImg  显示的图标
     * @param title  显示的标题
     * @param content 显示的内容
     */
    public static void showViewToast(Context context, int resImg, String title, String content) {
        // Dispatches the same way as showToast. The view toast is built by ToastViewRunnable on
        // the main thread, and nothing is shown if the activity is finishing.
        ToastViewRunnable toastRunnable = new ToastViewRunnable(context, title, content, resImg);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(toastRunnable);
            }
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(toastRunnable);
        }
    }

    /**
     * 显示Toast
     * 该方法是除了在有问题机型，button等其他情况下toast不消失
     *
     * @param context  Context
     * @param text     显示的内容－CharSequence
     * @param duration 显示时长
     * @param gravity   toast显示的位置
     * @param yOffset   y轴偏移
     */
    public static void showToast(Context context, CharSequence text,
                                 int duration,int gravity,int yOffset) {
        // gravity and yOffset are carried into the runnable. A gravity of 0 means setGravity is
        // not called at all; see ToastRunnable.run.
        ToastRunnable toastRunnable = new ToastRunnable(context, text, duration,gravity,yOffset);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(toastRunnable);
            }
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(toastRunnable);
        }
    }

    /**
     * 显示Toast
     * 该方法是除了在有问题机型，button等其他情况下toast不消失
     *
     * @param context  Context
     * @param resText     显示的内容－资源id
     * @param duration 显示时长
     */
    public static void showToast(Context context, int resText, int duration) {

        // The resource id goes into resText and text stays null, which is what makes
        // ToastRunnable.run use the resource-id overloads.
        ToastRunnable toastRunnable = new ToastRunnable(context, resText, duration);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(toastRunnable);
            }
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(toastRunnable);
        }
    }

    /**
     * 显示Toast
     * 该方法是除了在有问题机型，button等其他情况下toast不消失
     *
     * @param context  Context
     * @param resText     显示的内容－资源id
     * @param duration 显示时长
     * @param gravity   toast显示的位置
     * @param yOffset   y轴偏移
     */
    public static void showToast(Context context, int resText, int duration, int gravity, int yOffset) {

        // Combines the resource-id text of the overload above with the gravity and offset handling
        // of the CharSequence variant.
        ToastRunnable toastRunnable = new ToastRunnable(context, resText, duration,gravity,yOffset);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(toastRunnable);
            }
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(toastRunnable);
        }
    }

    /**
     * 短时间显示Toast
     * 该方法是除了在有问题机型，button等其他情况下toast不消失
     *
     * @param context Context
     * @param text    显示的内容－CharSequence
     */
    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 取消Toast显示
     * 该方法是除了在有问题机型，button等其他情况下toast不消失
     *
     */
    public static void cancelToast() {
        // 尚未显示过Toast时无需取消
        if (mToast == null) {
            return;
        }
        // The cancel runs on the main thread. From any other thread it is posted to the main
        // looper, so it runs after any show runnable already queued there.
        final Looper mainLooper = Looper.getMainLooper();
        if (mainLooper.getThread() == Thread.currentThread()) {
            mToast.cancel();
        } else {
            new Handler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    // Reads mToast when the runnable runs. The field is never set back to null, so
                    // it still refers to the shared toast.
                    mToast.cancel();
                }
            });
        }
    }

    /**
     * Runs on every show but only does work on N and N_MR1. Any reflection failure is logged and
     * the toast is still shown without the wrapper.
     */
    private static void hookToast(Toast toast) {
        if (isNeedHook()) {
            try {
                if (!sIsHookFieldInit) {
                    sField_TN = Toast.class.getDeclaredField(FIELD_NAME_TN);
                    sField_TN.setAccessible(true);
                    // mHandler is looked up on the declared type of the mTN field, not on Toast
                    // itself.
                    sField_TN_Handler = sField_TN.getType().getDeclaredField(FIELD_NAME_HANDLER);
                    sField_TN_Handler.setAccessible(true);
                    sIsHookFieldInit = true;
                }
                // 获取原来的 Toast 的 mTN.mHandler
                Object tn = sField_TN.get(toast);
                Handler originHandler = (Handler) sField_TN_Handler.get(tn);
                // 把原来的 mHandler 换掉
                if (!(originHandler instanceof SafelyHandlerWarpper)) {
                    sField_TN_Handler.set(tn, new SafelyHandlerWarpper(originHandler));
                }
            } catch (Exception e) {
                Log.e("ToastUtil", "Hook toast exception=" + e);
            }
        }
    }

    /**
     * True only on API 24 and 25. ToastUtils uses the same test to choose between this class and a
     * plain Toast.
     */
    public static boolean isNeedHook() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
    }

    /**
     * Uses Handler's no-argument constructor, so it is bound to the looper of the thread running
     * hookToast, which is the main thread for these runnables. dispatchMessage wraps normal
     * dispatch in a try block, and handleMessage forwards to the original handler. The toast
     * therefore keeps its behaviour, while an Exception from it is logged instead of leaving the
     * looper.
     */
    private static class SafelyHandlerWarpper extends Handler {
        private Handler originHandler;

        public SafelyHandlerWarpper(Handler originHandler) {
            this.originHandler = originHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                Log.e("ToastUtil", "Catch system toast exception:" + e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // With a null original handler, messages that reach handleMessage are ignored.
            if (originHandler != null) {
                originHandler.handleMessage(msg);
            }
        }
    }

    /**
     * Holds either a CharSequence or a string resource id. Fields the chosen constructor does not
     * set stay null or 0, and run() relies on those defaults to pick the text source and to decide
     * whether to apply gravity.
     */
    private static class ToastRunnable implements Runnable {
        private Context context;
        private CharSequence text;
        private int duration;
        private int resText;
        private int gravity;
        private int offset;

        public ToastRunnable(Context context, CharSequence text, int duraiton) {
            this.context = context;
            this.text = text;
            this.duration = duraiton;
        }

        public ToastRunnable(Context context, CharSequence text, int duraiton,int gravity,int offset) {
            this.context = context;
            this.text = text;
            this.duration = duraiton;
            this.gravity = gravity;
            this.offset = offset;
        }

        public ToastRunnable(Context context, int text, int duraiton) {
            this.context = context;
            this.resText = text;
            this.duration = duraiton;
        }

        public ToastRunnable(Context context, int text, int duraiton,int gravity,int offset) {
            this.context = context;
            this.resText = text;
            this.duration = duraiton;
            this.gravity = gravity;
            this.offset = offset;
        }

        @Override
        public void run() {
            // The shared toast is created once, with the application context; later calls only
            // update its text and duration.
            if (mToast == null) {
                // The resource id is used only when text is null or empty and resText is non-zero.
                // For example, showToast(ctx, R.string.x, LENGTH_SHORT) leaves text null and uses
                // the id, while showToast(ctx, "", LENGTH_SHORT) has resText 0 and shows empty
                // text.
                if (TextUtils.isEmpty(text) && resText != 0) {
                    mToast = Toast.makeText(context.getApplicationContext(), resText, duration);
                } else {
                    mToast = Toast.makeText(context.getApplicationContext(), text, duration);
                }
            } else {
                if (TextUtils.isEmpty(text) && resText != 0) {
                    mToast.setText(resText);
                } else {
                    mToast.setText(text);
                }
                // Duration is set on every reuse because the shared toast may still carry
                // LENGTH_LONG from an earlier call.
                mToast.setDuration(this.duration);
            }

            // A gravity of 0 skips setGravity, so the shared toast keeps the gravity and offset of
            // the last call that set one. The x offset is always 0.
            if (gravity != 0){
                mToast.setGravity(gravity, 0, this.offset);
            }
            // Hooked before show() so the wrapper is in place before the toast is displayed.
            hookToast(mToast);
            mToast.show();
        }
    }

    private static class ToastViewRunnable implements Runnable {
        private Context context;
        private String title;
        private String content;
        private int resImg;

        public ToastViewRunnable(Context context,  String title, String content,int resImg) {
            this.context = context;
            this.title = title;
            this.content = content;
            this.resImg = resImg;
        }

        @Override
        public void run() {
            if (mViewToast == null) {
                // Created once with the context of the first call and reused. Only its content
                // view is replaced on each call.
                mViewToast = new Toast(context);
            }

            // A fresh view is inflated on every call with the application context. The rl
            // container is then widened to the full screen width before the view is attached to
            // the toast at the top of the screen.
            View view = View.inflate(MyApplication.getApp(), R.layout.layout_push_toast, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_icon.setImageResource(resImg);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
            rl.getLayoutParams().width = ScreenUtils.getScreenWidth(MyApplication.getApp());
            tv_title.setText(title);
            tv_content.setText(content);
            mViewToast.setView(view);
            mViewToast.setGravity(Gravity.TOP, 0 , 0);
            mViewToast.setDuration(Toast.LENGTH_LONG);
            hookToast(mViewToast);
            mViewToast.show();
        }
    }
}
