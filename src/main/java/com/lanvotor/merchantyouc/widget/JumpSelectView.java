/*
 * Row widget with a tip label, a content text, an optional required star, a tip icon, a trailing
 * arrow and an underline, all inflated from one layout into this LinearLayout. The constructor
 * finds the child views and then applies the jump_select attributes; later setters change text and
 * visibility. Content and hint share one TextView and differ only in colour, so getContent returns
 * whichever one is shown.
 */
package com.lanvotor.merchantyouc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;

/**
 * 点击有下一页(选择页)可跳转的view
 */

public class JumpSelectView extends LinearLayout {
    /**
     * Kept for the colour lookups the setters make.
     */
    private Context context;
    private View line;
    private LinearLayout ll_jump;
    private ImageView iv_row;
    private TextView mTvTip = null;
    private TextView mTvContent = null;
    private TextView mTvStar = null;
    private ImageView mIvTip = null;

    public JumpSelectView(Context context) {
        this(context, null);
    }

    public JumpSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_jump_select, this);

        line = findViewById(R.id.line);
        ll_jump = (LinearLayout) findViewById(R.id.ll_jump);
        iv_row = (ImageView) findViewById(R.id.iv_row);

        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mTvContent = (TextView) findViewById(R.id.tv_content);

        mTvStar = (TextView) findViewById(R.id.tv_star);
        mIvTip = (ImageView) findViewById(R.id.iv_tip);
        initAttribute(context, attrs);
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        // Attributes are read by position in the jump_select styleable, so reordering that
        // declaration changes which value each index returns.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.jump_select);
        String tip = ta.getString(6);
        String content = ta.getString(4);
        String hint = ta.getString(5);
        boolean isShowUnderline = ta.getBoolean(7, true);
        boolean isIvVisible = ta.getBoolean(3, true);
        boolean isIvTipVisible = ta.getBoolean(1, true);
        boolean isImportant = ta.getBoolean(0, false);

        if (!isShowUnderline) {
            line.setVisibility(GONE);
        }
        if (!isIvVisible) {
            iv_row.setVisibility(GONE);
            // Hiding the arrow also paints the row's container white.
            ll_jump.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        if (!isIvTipVisible) {
            mIvTip.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvTip.getLayoutParams();
            // Edits the existing params object in place, so the tip text loses its left margin
            // once the icon is gone.
            layoutParams.leftMargin = 0;
        }

        if (isImportant) {
            mTvStar.setText("*");
        }

        Drawable iv_tipDrawable = ta.getDrawable(2);
        if (iv_tipDrawable != null) {
            mIvTip.setImageDrawable(iv_tipDrawable);
        }
        mTvTip.setText(tip);
        // Content takes priority over hint: content is shown in black_42, otherwise the hint in
        // gray_9. If neither is set, the layout's own text and colour stay.
        if (content != null) {
            mTvContent.setText(content);
            mTvContent.setTextColor(ContextCompat.getColor(context, R.color.black_42));
        } else if (hint != null) {
            mTvContent.setText(hint);
            mTvContent.setTextColor(ContextCompat.getColor(context, R.color.gray_9));
        }
        ta.recycle();
    }

    public void setContent(String content) {
        mTvContent.setText(content);
        mTvContent.setTextColor(ContextCompat.getColor(context, R.color.black_42));
    }

    public void setHintContent(String hint) {
        mTvContent.setText(hint);
        mTvContent.setTextColor(ContextCompat.getColor(context, R.color.gray_9));
    }

    public void setTip(String tip) {
        mTvTip.setText(tip);
    }

    public void setUnderlineVisible(boolean visible) {
        if (visible) {
            line.setVisibility(VISIBLE);
        } else {
            line.setVisibility(GONE);
        }
    }

    /**
     * Only the hide path changes the background; showing the arrow again leaves the white
     * background in place.
     */
    public void setIvRowVisible(boolean visible) {
        if (visible) {
            iv_row.setVisibility(VISIBLE);
        } else {
            iv_row.setVisibility(GONE);
            ll_jump.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * Returns the displayed text, which may be a hint set through setHintContent or the XML hint,
     * since hints are stored as ordinary text.
     */
    public String getContent() {
        return mTvContent.getText().toString();
    }
}
