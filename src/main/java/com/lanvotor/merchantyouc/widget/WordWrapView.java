/*
 * Lays out its children left to right in rows and starts a new row when the next child no longer
 * fits, like wrapped words. onMeasure pads and measures each child and counts the rows to get its
 * own height. onLayout then places the children using the same side and text margins, converted
 * from dp, and gives each child a click listener that reports its index and this view's id through
 * OnChildPressedListener.
 */
package com.lanvotor.merchantyouc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.util.ScreenUtils;

public class WordWrapView extends ViewGroup {
    private static final int LEFT_MARGIN = 8;
    private static final int RIGHT_MARGIN = 8;
    private static final int PADDING_VERTICAL = 3;
    private static final int PADDING_HOR = 3;
    /**
     * The left inset of each row and the gap between children and rows, both in dp; only the
     * two-argument constructor reads them from attributes.
     */
    private int side_margin = LEFT_MARGIN;
    private int text_margin = 5;

    private Context mContext;
    private String tv_press;
    private OnChildPressedListener onChildPressedListener;

    public String getTv_press() {
        return tv_press;
    }

    public void setTv_press(String tv_press) {
        this.tv_press = tv_press;
    }

    public WordWrapView(Context context) {
        super(context);
        mContext = context;
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WordWrapView_Margin);
        side_margin = ta.getInteger(R.styleable.WordWrapView_Margin_left_margin, LEFT_MARGIN);
        text_margin = ta.getInteger(R.styleable.WordWrapView_Margin_margin_vertical, 5);
        ta.recycle();
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * int childCount = getChildCount();表示子视图的个数；
     * ViewGroup.getChildAt(int index)这个函数使用来获得子视图；
     * onLayout()是负责确定子视图的位置的，也只有在视图发生改变的时候或者第一次向屏幕上绘制的时候才会被调用；
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int side_margin_pix = ScreenUtils.dp2px(this.mContext, this.side_margin);
        final int text_margin_pix = ScreenUtils.dp2px(this.mContext, this.text_margin);
        final int count = getChildCount();
        final int widthpix = r - l;
        int xpos = side_margin_pix;
        int ypos = 1;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final int pos = i;
            // Listeners are attached again on every layout pass, and each one captures its child's
            // index.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildPressedListener != null) {
                        onChildPressedListener.OnChildPressedListener(pos, WordWrapView.this.getId());
                    }
                }
            });
            final int childw = child.getMeasuredWidth();
            final int childh = child.getMeasuredHeight();
            // xpos tracks the right edge of the current child. With margins of 8px and 5px and
            // children 100px wide, the first child is placed from 8 to 108, which leaves xpos at
            // 108; the second child gets xpos 213 and spans 113 to 213.
            xpos += childw + text_margin_pix;
            if (xpos > widthpix) {
                xpos = childw + side_margin_pix;
                ypos++;
            }
            // Row n, counted from 1, has its bottom at n times (child height plus text margin), so
            // a text-margin gap sits above every row.
            final int cypos = (childh + text_margin_pix) * ypos;
            if (i == 0) {
                final int left = xpos - childw - text_margin_pix;
                xpos -= text_margin_pix;
                child.layout(left, cypos - childh, xpos, cypos);
            } else {
                child.layout(xpos - childw, cypos - childh, xpos, cypos);
            }
        }
    }

    /**
     * 测量函数；
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int side_margin_pix = ScreenUtils.dp2px(this.mContext, this.side_margin);
        final int text_margin_pix = ScreenUtils.dp2px(this.mContext, this.text_margin);
        final int hor_margin_pix = ScreenUtils.dp2px(this.mContext, PADDING_HOR);
        final int vertical_margin_pix = ScreenUtils.dp2px(this.mContext, PADDING_VERTICAL);
        final int lmargin_width = side_margin_pix;

        // 逐个测量子视图并按行排布，一行放不下时换行，
        // 由最后一个子视图所在行的底部坐标得出自身高度。
        int maxwidth = MeasureSpec.getSize(widthMeasureSpec) - lmargin_width;
        int childCount = getChildCount();

        int rcount = 1;// 要求的行数
        int child_width = 0;
        int child_all_width = 0;
        int height = 0;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            // measure(0, 0) passes UNSPECIFIED specs, so each child takes its natural size,
            // including the padding just set.
            child.setPadding(hor_margin_pix, vertical_margin_pix, hor_margin_pix, vertical_margin_pix);
            child.measure(0, 0);

            child_width = child.getMeasuredWidth();

            final int child_height = child.getMeasuredHeight();

            child_all_width += (child_width + text_margin_pix);

            // The running width adds each child plus the text margin and, with the side margin
            // added, is compared with the spec width minus the side margin; after a wrap it
            // restarts at the child's width. For a 300px spec, an 8px side margin, a 5px text
            // margin and 100px children, the checks give 113, then 218, then 323, which passes 292
            // and opens row two.
            if (child_all_width + lmargin_width > maxwidth) {
                rcount++;
                child_all_width = child_width;
            }
            // 高度
            height = (child_height + text_margin_pix) * rcount;
        }

        // 将测量结果存入mMeasuredWidth和mMeasuredHeight中。
        setMeasuredDimension(maxwidth, height);
    }

    public void setOnChildPressedListener(OnChildPressedListener onChildPressedListener) {
        this.onChildPressedListener = onChildPressedListener;
    }

    public interface OnChildPressedListener {
        void OnChildPressedListener(int pos, int id);
    }
}
