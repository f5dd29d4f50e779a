/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: the base of
 * the chart views. It holds the data, legend, description and selection listener, draws the
 * "no data" text while there is no data and lays out and draws the legend.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * onDraw hands a chart that has data to the subclass's drawChart and then draws the description;
 * without data it shows only the no-data text. layoutLegend must run inside drawChart before
 * drawLegend, because it fills the legend rows and the room the subclass keeps free.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String mNoDataText = "No chart data available.";
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mDefaultValueFormat = new DecimalFormat("#,##0.##");

    // legend layout, made by layoutLegend() before each drawing
    private final List<String> mLegendLabels = new ArrayList<>();
    private final List<Integer> mLegendColors = new ArrayList<>();
    private final List<List<Integer>> mLegendLines = new ArrayList<>();
    protected float mLegendLeftRoom;
    protected float mLegendBottomRoom;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(dp(12f));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mFormPaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
    }

    /**
     * Shows the data; any selection is cleared.
     */
    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Call after the entries of the data changed; recomputes what depends on them.
     */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /**
     * Marks these entries as selected; null or an empty array clears the selection. The
     * listener is not called.
     */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /**
     * The stand-in does not animate: the chart is redrawn in its final state at once.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        drawChart(canvas);
        drawDescription(canvas);
    }

    /**
     * Draws the data (never null here), axes and legend.
     */
    protected abstract void drawChart(Canvas canvas);

    /**
     * The legend's rows: one label and colour each.
     */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected boolean isHighlighted(int dataSetIndex, float x) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && h.getDataSetIndex() == dataSetIndex && h.getX() == x) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text drawn for an entry's value: through the data set's formatter, else as a plain
     * number.
     */
    protected String formatValue(IDataSet<? extends Entry> set, float value, Entry entry, int dataSetIndex) {
        IValueFormatter formatter = set.getValueFormatter();
        if (formatter == null) {
            // Without a formatter the text always has up to two decimals, while the library picks
            // the decimal count from the size of the data's values.
            return mDefaultValueFormat.format(value);
        }
        return formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler);
    }

    /**
     * Text height of a paint: ascent to descent.
     */
    protected static float textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Baseline that centres a line of text on centerY.
     */
    protected static float baseline(Paint paint, float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return centerY - (fm.ascent + fm.descent) / 2f;
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || !mDescription.isEnabled() || TextUtils.isEmpty(mDescription.getText())) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dp(mDescription.getTextSize()));
        paint.setColor(mDescription.getTextColor());
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription.getText(), getWidth() - dp(mDescription.getXOffset()),
                getHeight() - dp(mDescription.getYOffset()), paint);
    }

    // ---- legend ----

    /**
     * Works out the legend's rows and the room it takes: on the left (LEFT_OF_CHART_CENTER) or
     * at the bottom (the BELOW_CHART positions).
     */
    protected void layoutLegend() {
        mLegendLabels.clear();
        mLegendColors.clear();
        mLegendLines.clear();
        mLegendLeftRoom = 0f;
        mLegendBottomRoom = 0f;
        if (mData == null || !mLegend.isEnabled()) {
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        for (int i = 0; i < labels.size(); i++) {
            // a row with neither mark nor text shows nothing
            if (mLegend.getForm() != Legend.LegendForm.NONE || !TextUtils.isEmpty(labels.get(i))) {
                mLegendLabels.add(labels.get(i));
                mLegendColors.add(colors.get(i));
            }
        }
        if (mLegendLabels.isEmpty()) {
            return;
        }
        mLegendPaint.setTextSize(dp(mLegend.getTextSize()));
        mLegendPaint.setColor(mLegend.getTextColor());
        float lineHeight = legendLineHeight();
        float lineSpace = dp(3f);
        // Every position other than LEFT_OF_CHART_CENTER ends up along the bottom here, including
        // the right and above positions that the library places beside or over the chart.
        if (mLegend.getPosition() == Legend.LegendPosition.LEFT_OF_CHART_CENTER) {
            float widest = 0f;
            for (int i = 0; i < mLegendLabels.size(); i++) {
                widest = Math.max(widest, legendItemWidth(i));
                List<Integer> line = new ArrayList<>();
                line.add(i);
                mLegendLines.add(line);
            }
            mLegendLeftRoom = Math.min(widest + dp(mLegend.getXOffset()) * 2f,
                    getWidth() * mLegend.getMaxSizePercent());
        } else {
            float maxWidth = getWidth() * mLegend.getMaxSizePercent();
            float itemSpace = dp(8f);
            List<Integer> line = new ArrayList<>();
            float lineWidth = 0f;
            for (int i = 0; i < mLegendLabels.size(); i++) {
                float w = legendItemWidth(i);
                if (!line.isEmpty() && mLegend.isWordWrapEnabled() && lineWidth + itemSpace + w > maxWidth) {
                    mLegendLines.add(line);
                    line = new ArrayList<>();
                    lineWidth = 0f;
                }
                if (!line.isEmpty()) {
                    lineWidth += itemSpace;
                }
                line.add(i);
                lineWidth += w;
            }
            mLegendLines.add(line);
            int n = mLegendLines.size();
            mLegendBottomRoom = Math.min(n * lineHeight + (n - 1) * lineSpace + dp(mLegend.getYOffset()) * 2f,
                    getHeight() * mLegend.getMaxSizePercent());
        }
    }

    protected void drawLegend(Canvas canvas) {
        if (mLegendLines.isEmpty()) {
            return;
        }
        float lineHeight = legendLineHeight();
        float lineSpace = dp(3f);
        float itemSpace = dp(8f);
        boolean rightToLeft = mLegend.getDirection() == Legend.LegendDirection.RIGHT_TO_LEFT;
        if (mLegend.getPosition() == Legend.LegendPosition.LEFT_OF_CHART_CENTER) {
            int n = mLegendLines.size();
            float y = (getHeight() - (n * lineHeight + (n - 1) * lineSpace)) / 2f;
            for (List<Integer> line : mLegendLines) {
                drawLegendItem(canvas, line.get(0), dp(mLegend.getXOffset()), y, lineHeight);
                y += lineHeight + lineSpace;
            }
            return;
        }
        float y = getHeight() - mLegendBottomRoom + dp(mLegend.getYOffset());
        for (List<Integer> line : mLegendLines) {
            float lineWidth = 0f;
            for (int i : line) {
                lineWidth += legendItemWidth(i);
            }
            lineWidth += itemSpace * (line.size() - 1);
            // Only BELOW_CHART_CENTER is centred; every other bottom row starts at the left
            // offset, so BELOW_CHART_RIGHT is not right-aligned here as it is in the library.
            float x = mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_CENTER
                    ? (getWidth() - lineWidth) / 2f : dp(mLegend.getXOffset());
            for (int k = 0; k < line.size(); k++) {
                int i = line.get(rightToLeft ? line.size() - 1 - k : k);
                drawLegendItem(canvas, i, x, y, lineHeight);
                x += legendItemWidth(i) + itemSpace;
            }
            y += lineHeight + lineSpace;
        }
    }

    private float legendLineHeight() {
        return Math.max(textHeight(mLegendPaint), dp(8f));
    }

    private float legendItemWidth(int i) {
        float w = 0f;
        boolean hasText = !TextUtils.isEmpty(mLegendLabels.get(i));
        if (mLegend.getForm() != Legend.LegendForm.NONE) {
            w += dp(8f) + (hasText ? dp(5f) : 0f);
        }
        if (hasText) {
            w += mLegendPaint.measureText(mLegendLabels.get(i));
        }
        return w;
    }

    private void drawLegendItem(Canvas canvas, int i, float x, float top, float lineHeight) {
        float centerY = top + lineHeight / 2f;
        float formSize = dp(8f);
        if (mLegend.getForm() != Legend.LegendForm.NONE) {
            mFormPaint.setColor(mLegendColors.get(i));
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + formSize / 2f, centerY, formSize / 2f, mFormPaint);
            } else {
                // Each form except NONE and CIRCLE is a filled square here, whereas the library
                // draws its line form as a line.
                canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mFormPaint);
            }
            x += formSize + dp(5f);
        }
        String label = mLegendLabels.get(i);
        if (!TextUtils.isEmpty(label)) {
            canvas.drawText(label, x, baseline(mLegendPaint, centerY), mLegendPaint);
        }
    }
}
