/*
 * Holds an overlay window built from the CEC tips layout. setLayout inflates the content, show
 * adds it to the WindowManager as a full-width bar anchored at the bottom, and close removes it,
 * with bShow recording the current state. The View subclass itself is never added to a window; it
 * only carries the context, the WindowManager and the content view. The layout parameters are
 * static, so every instance shares one object and overwrites its fields in show. setLayout must
 * run before show, close or the text setters.
 */
package com.lanvotor.merchantyouc.function.cec;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;

public class FloatCecMsgView extends View{
    private Context mContext;
    private static WindowManager.LayoutParams wmParams;  //窗口的布局参数
    private WindowManager wm;  //创建的WindowManager对象
    private boolean bShow = false;

    public View mContentView;

    private static final String TAG = "FloatView";

    private RelativeLayout rl_tip;
    private TextView tv_msg_num, tv_cec_msg;

    public FloatCecMsgView(Context context) {
        super(context);
        wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        // The params object is created only once for the class, and later instances reuse the one
        // made first.
        if(wmParams == null) {
            wmParams = new WindowManager.LayoutParams();
        }
        this.mContext = context;
    }

    public FloatCecMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        if(wmParams == null) {
            wmParams = new WindowManager.LayoutParams();
        }
        this.mContext = context;
    }

    public void setLayout() {
        // A null root inflates a detached tree, which can then be handed to WindowManager.addView.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_cec_message_tips, null);
        rl_tip = (RelativeLayout) mContentView.findViewById(R.id.rl_tip);
        // An alpha of 60 out of 255 makes this background fainter than the embedded tip view's
        // 100.
        rl_tip.getBackground().setAlpha(60);
        tv_msg_num = (TextView) mContentView.findViewById(R.id.tv_msg_num);
        tv_cec_msg = (TextView) mContentView.findViewById(R.id.tv_cec_msg);
        rl_tip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void show() {
        if(mContentView!=null) {
            // From API 26 apps must use TYPE_APPLICATION_OVERLAY for such windows, and older
            // versions use the toast type.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            else
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            wmParams.format = 1;
            // The bar is not focusable, so key input keeps going to the windows behind it.
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.alpha = 1.0f;
            wmParams.gravity = Gravity.BOTTOM;
            wmParams.x = 0;
            wmParams.y = 0;
            wmParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            wmParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            // WindowManager rejects a view that is already attached, so callers check isShow
            // first, as the service does.
            wm.addView(mContentView, wmParams);
            bShow = true;
        }

    }

    public void close() {
        if(mContentView!=null) {
            wm.removeView(mContentView);
            bShow = false;
        }
    }

    public boolean isShow() {
        return bShow;
    }

    /**
     * These fields are filled only by setLayout.
     */
    public void setMsgNum(String num) {
        tv_msg_num.setText(num);
    }

    public void setMsgDetail(String msg) {
        tv_cec_msg.setText(msg);
    }
}
