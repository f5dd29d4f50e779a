/*
 * A header row with a name label (tv_type) and a tip label (tv_tip), filled from XML attributes or
 * by setters that parent controls such as MusicEditHorView call. Both drawable setters put the
 * icon to the left of the name label, not next to the tip.
 */
package com.lanvotor.merchantyouc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.util.TextViewUtil;

public class MusicEditTitleView extends LinearLayout {

    private Context mContext;
    private TextView tv_type;
    private TextView tv_tip;

    public MusicEditTitleView(Context context) {
        super(context);
        init(context);
    }

    public MusicEditTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttribute(context, attrs);
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.MusicEditTitleView);
        String tmpType = type.getString(1);
        String tmpTip = type.getString(2);
        Drawable drawable = type.getDrawable(0);
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the drawable is given its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_type.setCompoundDrawables(drawable, null, null, null);
        }
        tv_tip.setText(tmpTip);
        tv_type.setText(tmpType);
        type.recycle();
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_voice_title, this);
        tv_type = findViewById(R.id.tv_name);
        tv_tip = findViewById(R.id.tv_tip);
    }

    public void setTv_type(String tv_type) {
        this.tv_type.setText(tv_type);
    }

    /**
     * Sets the tip text, but the drawable goes on the left of the name label tv_type.
     */
    public void setTv_tip(String tv_tip, Drawable drawable) {
        this.tv_tip.setText(tv_tip);
        TextViewUtil.setDrawableLeft(tv_type, drawable);
    }

    public void setTv_tip(String tv_tip) {
        this.tv_tip.setText(tv_tip);
    }

    /**
     * Changes only the icon beside the name label and leaves both texts as they are.
     */
    public void setTv_tipDrawable(Drawable drawable) {
        TextViewUtil.setDrawableLeft(tv_type, drawable);
    }


}
