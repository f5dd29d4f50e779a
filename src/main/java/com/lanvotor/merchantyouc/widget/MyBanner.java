/*
 * Draws a centred row of page-indicator dots: count white dots plus one accent-coloured dot. The
 * accent dot slides between positions by the fractional offset. setBannerChange stores the
 * position, offset and count and triggers a redraw, so the dots only move when that method is
 * called.
 */
package com.lanvotor.merchantyouc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.lanvotor.merchantyouc.R;

public class MyBanner extends View {//自定义导航

    /**
     * CIRCLE_RADIO is used as the dot radius, so adjacent dot centres sit 2 * radius + margin
     * apart.
     */
    public int CIRCLE_MARGIN = (int) getResources().getDimension(R.dimen.home_vp_dot_margin);
    public int CIRCLE_RADIO = (int) getResources().getDimension(R.dimen.home_vp_dot_size);
    private Paint mPaint, mPaintChange;
    private int position;
    private float offset;
    private int count;

    @SuppressLint("ResourceAsColor")
    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaintChange = new Paint();
        mPaintChange.setColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int x = canvas.getWidth() / 2;
        int y = canvas.getHeight() / 2;
        // Shifts x left by half the row's width. With count 3, radius 10, margin 8 and a centre of
        // 200, x becomes 200 - 20 - 8 = 172, which puts the dots at 172, 200 and 228.
        x = (int) (x - (count - 1) * CIRCLE_RADIO - (count - 1) / 2.0 * CIRCLE_MARGIN);

        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + 2 * i * CIRCLE_RADIO + i * CIRCLE_MARGIN, y, CIRCLE_RADIO, mPaint);
        }
        // The accent dot uses the same spacing with a fractional index. With position 1 and offset
        // 0.5, it is drawn at 172 + 1.5 * 28 = 214, halfway between the second and third dots.
        canvas.drawCircle(x + 2 * (position + offset) * CIRCLE_RADIO + (position + offset) * CIRCLE_MARGIN, y, CIRCLE_RADIO, mPaintChange);
    }

    public void setBannerChange(int position, float offset, int count) {
        this.position = position;
        this.offset = offset;
        this.count = count;
        invalidate();
    }
}
