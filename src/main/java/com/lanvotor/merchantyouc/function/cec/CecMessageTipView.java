/*
 * Custom tip bar that inflates the CEC message tips layout into itself and exposes setters for its
 * two text fields. Every constructor ends in init, so the child views exist as soon as the view is
 * built.
 */
package com.lanvotor.merchantyouc.function.cec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;

public class CecMessageTipView extends RelativeLayout{
    private Context mContext;
    private TextView tv_msg_num, tv_cec_msg;
    private RelativeLayout rl_tip;
    public CecMessageTipView(Context context) {
        super(context);
        init(context);
    }

    public CecMessageTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CecMessageTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Passing this as the root attaches the inflated layout as this view's child, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.layout_cec_message_tips,this);
        rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
        // An alpha of 100 out of 255 makes the tip background partly transparent.
        rl_tip.getBackground().setAlpha(100);
        tv_msg_num = (TextView) findViewById(R.id.tv_msg_num);
        tv_cec_msg = (TextView) findViewById(R.id.tv_cec_msg);
        rl_tip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The setters write straight to the cached TextViews, which are non-null only because init ran
     * in the constructor.
     */
    public void setMsgNum(String num) {
        tv_msg_num.setText(num);
    }

    public void setMsgDetail(String msg) {
        tv_cec_msg.setText(msg);
    }
}
