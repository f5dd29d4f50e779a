/*
 * A FrameLayout that runs text messages from its right edge to past its left edge. Each addDanMu
 * call builds a TextView and places it on a line through its top margin. It then animates
 * translationX linearly at a fixed dp-per-second speed and removes the view when the animation
 * ends. nextLine is the only state kept between calls, and it cycles the lines. onMeasure makes
 * the view three lines tall unless the layout fixes an exact height.
 */
package com.lanvotor.merchantyouc.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows messages (barrage / danmu) that run across the view from right to left, each on one of a
 * few lines, and then go away.
 */
public class BarrageView extends FrameLayout {
    /**
     * With LINE_HEIGHT_DP this gives a default height of 3 × 32 = 96 dp.
     */
    private static final int LINES = 3;
    private static final int LINE_HEIGHT_DP = 32;
    // Pixels per second a message moves.
    private static final int SPEED_DP = 80;

    private int nextLine;

    public BarrageView(Context context) {
        super(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds to the nearest pixel: 32 dp at density 1.5 is 48.5, which is truncated to 48.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the layout fixes a height, the view is as tall as its lines.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = dp(LINE_HEIGHT_DP) * LINES;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // Under AT_MOST the parent's limit wins, so a parent offering 60 px gets 60 px
                // rather than 96 dp.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Adds one message; lines are used in turn.
     */
    public void addDanMu(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Before layout the width is 0, and the travel distance and start position would be wrong.
        // If the width is still 0 when the posted run happens, the message is dropped.
        if (getWidth() == 0) {
            // Not laid out yet: start once the view has its size.
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0) {
                        addDanMu(text);
                    }
                }
            });
            return;
        }
        final TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.WHITE);
        tv.setShadowLayer(2, 1, 1, Color.BLACK);
        tv.setBackgroundColor(0x66000000);
        tv.setPadding(dp(8), dp(2), dp(8), dp(2));

        int lineHeight = dp(LINE_HEIGHT_DP);
        // Only the lines that fit the real height are used: 150 px with 48 px lines gives 3, and
        // 60 px gives 1. max keeps one line even when the view is shorter than a line.
        int lines = Math.max(1, Math.min(LINES, getHeight() / lineHeight));
        int line = nextLine % lines;
        nextLine = (line + 1) % LINES;

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = line * lineHeight;
        // The view is measured without limits, so its full single-line width is known before the
        // animation is set up.
        tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int textWidth = tv.getMeasuredWidth();
        addView(tv, lp);

        float distance = getWidth() + textWidth;
        // The message travels from x = width to x = -textWidth. For width 800, text 200 and
        // density 2, the speed is 160 px/s, so the duration is 1000 × 1000 / 160 = 6250 ms.
        long duration = (long) (distance * 1000 / dp(SPEED_DP));
        ObjectAnimator animator = ObjectAnimator.ofFloat(tv, View.TRANSLATION_X, getWidth(), -textWidth);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each finished message keeps old TextViews from piling up as children.
                removeView(tv);
            }
        });
        // The view starts off the right edge at once, rather than at its layout position x = 0
        // until the animator's first frame.
        tv.setTranslationX(getWidth());
        animator.start();
    }
}
