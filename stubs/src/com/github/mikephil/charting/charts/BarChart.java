/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: a bar chart
 * view. Each entry is drawn as a bar from 0 to its value, centred on its x, in the data set's
 * colours, with its value text above it; a tap on a bar selects it and tells the listener.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Plugs into the drawing pass of BarLineChartBase: drawData paints the bars inside the clipped
 * data area, drawValues adds their texts afterwards, and each finger lift is mapped back through
 * valueX to select, which sets the highlight before telling the listener.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Draws a grey column behind each bar over the whole height.
     */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /**
     * Value texts above the bars (true) or inside their tops (false).
     */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    protected float xSpace() {
        // The x axis always gets half a bar width beside the outer bars, which the library does
        // only after setFitBars(true).
        return mData == null ? 0.5f : mData.getBarWidth() / 2f;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (IBarDataSet set : mData.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor());
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        float zero = pixelY(Math.max(0f, mAxisLeft.getAxisMinimum()));
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = pixelX(e.getX() - half);
                float right = pixelX(e.getX() + half);
                if (mDrawBarShadow) {
                    // The shadow grey is fixed here, while the library takes it from the data
                    // set's bar shadow colour, which defaults to this grey.
                    mBarPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, mContent.top, right, mContent.bottom, mBarPaint);
                }
                float y = pixelY(e.getY());
                mBarPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(y, zero), right, Math.max(y, zero), mBarPaint);
                if (isHighlighted(s, e.getX()) && set.getHighLightAlpha() > 0) {
                    // The highlight is always black here, while the library uses the data set's
                    // highlight colour.
                    mBarPaint.setColor(Color.BLACK);
                    mBarPaint.setAlpha(set.getHighLightAlpha());
                    canvas.drawRect(left, Math.min(y, zero), right, Math.max(y, zero), mBarPaint);
                }
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        if (mData.getEntryCount() >= mMaxVisibleCount) {
            return;
        }
        float gap = dp(4.5f);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mValuePaint.setTextSize(dp(set.getValueTextSize()));
            mValuePaint.setColor(set.getValueTextColor());
            float height = textHeight(mValuePaint);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                String text = formatValue(set, e.getY(), e, s);
                if (text == null || text.length() == 0) {
                    continue;
                }
                float top = pixelY(e.getY());
                boolean up = e.getY() >= 0f;
                float centerY;
                if (mDrawValueAboveBar) {
                    centerY = up ? top - gap - height / 2f : top + gap + height / 2f;
                } else {
                    centerY = up ? top + gap + height / 2f : top - gap - height / 2f;
                }
                canvas.drawText(text, pixelX(e.getX()), baseline(mValuePaint, centerY), mValuePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mContent.width() <= 0f) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                select(event.getX(), event.getY());
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Selects the bar under the point, or clears the selection when there is none or it was
     * selected already.
     */
    private void select(float px, float py) {
        float x = valueX(px);
        float half = mData.getBarWidth() / 2f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (x >= e.getX() - half && x <= e.getX() + half && mContent.contains(px, py)) {
                    if (isHighlighted(s, e.getX())) {
                        break;
                    }
                    Highlight h = new Highlight(e.getX(), e.getY(), s);
                    highlightValues(new Highlight[]{h});
                    if (mSelectionListener != null) {
                        mSelectionListener.onValueSelected(e, h);
                    }
                    return;
                }
            }
        }
        highlightValues(null);
        if (mSelectionListener != null) {
            mSelectionListener.onNothingSelected();
        }
    }
}
