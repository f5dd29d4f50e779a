/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: the base of
 * charts with an x axis and y axes. It works out the axis ranges and labels, and draws the grid,
 * axis lines and labels around the data area that the subclass fills.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the whole drawing for Chart.onDraw in a fixed order. calcAxes sets the axis ranges from the
 * data and layoutLegend reserves room, then the data area mContent is fixed. The grid, the
 * subclass's clipped data, the axis lines, the labels, the value texts and the legend follow.
 * pixelX, pixelY and valueX convert through mContent, so they only match what the last drawing
 * showed.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected int mMaxVisibleCount = 100;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground;
    private boolean mScaleEnabled = true;

    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The data area of the last drawing, in pixels. */
    protected final RectF mContent = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Value texts are drawn only while the chart has fewer entries than this.
     */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /**
     * Stored only: the stand-in does not zoom.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * Stored only: the stand-in does not zoom.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * The span of x values on screen; without zoom the whole x axis.
     */
    public float getVisibleXRange() {
        calcAxes();
        return mXAxis.getAxisRange();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        calcAxes();
    }

    /**
     * Half the room kept beside the first and last x value.
     */
    protected float xSpace() {
        // Other chart types get half an x unit of room on each side here, while the library's x
        // axis spans just the data's x range.
        return 0.5f;
    }

    protected void calcAxes() {
        if (mData == null) {
            return;
        }
        mXAxis.calculate(mData.getXMin() - xSpace(), mData.getXMax() + xSpace());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    /** Pixel position of an x value. */
    protected float pixelX(float x) {
        float range = mXAxis.getAxisRange();
        return mContent.left + (x - mXAxis.getAxisMinimum()) / (range == 0f ? 1f : range) * mContent.width();
    }

    /** Pixel position of a y value on the left axis. */
    protected float pixelY(float y) {
        // Every data set maps onto the left axis here, while the library maps each set to the axis
        // it depends on.
        float range = mAxisLeft.getAxisRange();
        return mContent.bottom - (y - mAxisLeft.getAxisMinimum()) / (range == 0f ? 1f : range) * mContent.height();
    }

    /** The x value at a pixel position. */
    protected float valueX(float px) {
        return mXAxis.getAxisMinimum() + (px - mContent.left) / mContent.width() * mXAxis.getAxisRange();
    }

    /**
     * Draws the data area only; the frame around it is drawn by the base.
     */
    protected abstract void drawData(Canvas canvas);

    /**
     * Draws the texts of the values, outside the clip of the data area.
     */
    protected abstract void drawValues(Canvas canvas);

    @Override
    protected void drawChart(Canvas canvas) {
        calcAxes();
        layoutLegend();
        float[] leftLabels = axisValues(mAxisLeft);
        float[] rightLabels = axisValues(mAxisRight);
        float[] xLabels = axisValues(mXAxis);

        // room around the data area
        float pad = dp(10f);
        // The 10 dp pad is smaller than the library's default minimum offset of 15 dp around the
        // data area.
        float left = pad + mLegendLeftRoom;
        float right = pad;
        float top = pad;
        float bottom = pad + mLegendBottomRoom;
        if (outsideLabels(mAxisLeft)) {
            left += widestLabel(mAxisLeft, leftLabels) + dp(mAxisLeft.getXOffset());
        }
        if (outsideLabels(mAxisRight)) {
            right += widestLabel(mAxisRight, rightLabels) + dp(mAxisRight.getXOffset());
        }
        if (mXAxis.isEnabled()) {
            setTextStyle(mXAxis);
            float room = textHeight(mAxisPaint) + dp(mXAxis.getYOffset());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += room;
            } else {
                top += room;
            }
        }
        mContent.set(left, top, getWidth() - right, getHeight() - bottom);
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        if (mContent.width() <= 0f || mContent.height() <= 0f) {
            return;
        }

        if (mDrawGridBackground) {
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mLinePaint);
        }
        mLinePaint.setStyle(Paint.Style.STROKE);

        // grid lines
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(mAxisLeft.getGridColor());
            mLinePaint.setStrokeWidth(dp(mAxisLeft.getGridLineWidth()));
            for (float v : leftLabels) {
                float y = pixelY(v);
                canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
            }
        }
        // No grid lines are drawn for the right axis here, while the library also draws those of
        // an enabled right axis.
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(mXAxis.getGridColor());
            mLinePaint.setStrokeWidth(dp(mXAxis.getGridLineWidth()));
            for (float v : xLabels) {
                float x = pixelX(v);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
            }
        }

        canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        canvas.restore();

        // axis lines
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            drawAxisLine(canvas, mAxisLeft, mContent.left, mContent.top, mContent.left, mContent.bottom);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            drawAxisLine(canvas, mAxisRight, mContent.right, mContent.top, mContent.right, mContent.bottom);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mContent.bottom : mContent.top;
            drawAxisLine(canvas, mXAxis, mContent.left, y, mContent.right, y);
        }

        // labels
        if (mAxisLeft.isEnabled()) {
            drawYLabels(canvas, mAxisLeft, leftLabels, true);
        }
        if (mAxisRight.isEnabled()) {
            drawYLabels(canvas, mAxisRight, rightLabels, false);
        }
        if (mXAxis.isEnabled()) {
            setTextStyle(mXAxis);
            mAxisPaint.setTextAlign(Paint.Align.CENTER);
            float centerY = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? mContent.bottom + dp(mXAxis.getYOffset()) + textHeight(mAxisPaint) / 2f
                    : mContent.top - dp(mXAxis.getYOffset()) - textHeight(mAxisPaint) / 2f;
            for (float v : xLabels) {
                canvas.drawText(label(mXAxis, v, xLabels), pixelX(v), baseline(mAxisPaint, centerY), mAxisPaint);
            }
        }

        drawValues(canvas);
        drawLegend(canvas);
    }

    private boolean outsideLabels(YAxis axis) {
        return axis.isEnabled() && axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    }

    private void setTextStyle(AxisBase axis) {
        mAxisPaint.setTextSize(dp(axis.getTextSize()));
        mAxisPaint.setColor(axis.getTextColor());
    }

    private float widestLabel(AxisBase axis, float[] values) {
        setTextStyle(axis);
        float widest = 0f;
        for (float v : values) {
            widest = Math.max(widest, mAxisPaint.measureText(label(axis, v, values)));
        }
        return widest;
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        mLinePaint.setColor(axis.getAxisLineColor());
        mLinePaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
        canvas.drawLine(x1, y1, x2, y2, mLinePaint);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] values, boolean leftSide) {
        setTextStyle(axis);
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float x;
        if (leftSide) {
            mAxisPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = outside ? mContent.left - dp(axis.getXOffset()) : mContent.left + dp(axis.getXOffset());
        } else {
            mAxisPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = outside ? mContent.right + dp(axis.getXOffset()) : mContent.right - dp(axis.getXOffset());
        }
        float range = axis.getAxisRange() == 0f ? 1f : axis.getAxisRange();
        for (float v : values) {
            float y = mContent.bottom - (v - axis.getAxisMinimum()) / range * mContent.height();
            canvas.drawText(label(axis, v, values), x, baseline(mAxisPaint, y), mAxisPaint);
        }
    }

    /**
     * The label of an axis value: through the axis formatter, else as a number with as many
     * decimals as the step between labels needs.
     */
    private String label(AxisBase axis, float value, float[] values) {
        if (axis.getValueFormatter() != null) {
            String text = axis.getValueFormatter().getFormattedValue(value, axis);
            return text == null ? "" : text;
        }
        float step = values.length > 1 ? Math.abs(values[1] - values[0]) : 1f;
        int digits = step >= 1f || step == 0f ? 0 : (int) Math.ceil(-Math.log10(step));
        StringBuilder pattern = new StringBuilder("#,##0");
        for (int i = 0; i < digits; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }

    /**
     * The values that get a label: with forced labels exactly labelCount values spread evenly
     * over the axis, otherwise round steps of one significant digit (at least the granularity).
     */
    protected float[] axisValues(AxisBase axis) {
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        float range = max - min;
        int count = axis.getLabelCount();
        if (!axis.isEnabled() || range <= 0f || count <= 0) {
            return new float[0];
        }
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            float step = range / (count - 1);
            for (int i = 0; i < count; i++) {
                values[i] = min + i * step;
            }
            return values;
        }
        double raw = range / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double interval = Math.round(raw / magnitude) * magnitude;
        if (axis.isGranularityEnabled() && interval < axis.getGranularity()) {
            interval = axis.getGranularity();
        }
        if (interval <= 0d) {
            return new float[0];
        }
        List<Float> list = new ArrayList<>();
        double first = Math.ceil(min / interval - 1e-6) * interval;
        for (double v = first; v <= max + interval * 1e-6 && list.size() < 100; v += interval) {
            list.add((float) v);
        }
        float[] values = new float[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        return values;
    }
}
