/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: a pie or
 * ring chart view. It draws one slice per entry in the data set's colours, the hole with its
 * translucent rim, the slice values, the centre text and the legend; a tap on a slice selects it
 * (it moves out by the selection shift) and tells the listener, a drag turns the pie.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/**
 * Draws a pie or ring chart from the single data set of its PieData and lets the user select
 * slices and turn the pie. drawChart lays out the legend and takes the centre and radius from the
 * room left over. It then draws, starting at the rotation angle and going clockwise, one slice per
 * entry sweeping |y| / sum × 360 degrees, followed by the hole and its rim, the values, the centre
 * text and the legend. The centre and radius from that drawing let onTouchEvent turn a point into
 * an angle. A drag past the touch slop rewrites the rotation angle; a tap without a drag goes
 * through indexAt to select, which highlights that slice or clears the highlight and tells the
 * listener. Until the first drawing the radius is 0, so touches go to the view's default handling.
 */
public class PieChart extends Chart<PieData> {

    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private float mCenterTextSize = 12f;
    private int mCenterTextColor = Color.BLACK;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues;
    private boolean mDrawSliceText = true;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBox = new RectF();
    // geometry of the last drawing, used by touches
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    // touch state
    private float mDownX;
    private float mDownY;
    private float mAngleOffset;
    private boolean mDragging;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /**
     * Radius of the hole in percent of the pie's radius; 0 gives a full pie.
     */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /**
     * Radius in percent of the translucent rim drawn around the hole.
     */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    /**
     * Size in dp.
     */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    /**
     * Where the first slice starts, in degrees clockwise from three o'clock.
     */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    /**
     * Whether a drag turns the pie.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /**
     * Values are shown as their percentage of the sum instead of as they are.
     */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /**
     * Whether the entry labels are drawn on the slices.
     */
    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        IPieDataSet set = mData.getDataSet();
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            labels.add(set.getEntryForIndex(i).getLabel());
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        layoutLegend();
        IPieDataSet set = mData.getDataSet();
        float shift = set == null ? 0f : dp(set.getSelectionShift());
        float width = getWidth() - mLegendLeftRoom;
        float height = getHeight() - mLegendBottomRoom;
        mRadius = Math.min(width, height) / 2f - shift - dp(2f);
        mCenterX = mLegendLeftRoom + width / 2f;
        mCenterY = height / 2f;
        if (mRadius <= 0f) {
            return;
        }
        float total = mData.getYValueSum();
        float holeRadius = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;

        // slices
        float angle = mRotationAngle;
        for (int i = 0; set != null && total > 0f && i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
            if (sweep > 0f) {
                float r = isHighlighted(0, i) ? mRadius + shift : mRadius;
                mBox.set(mCenterX - r, mCenterY - r, mCenterX + r, mCenterY + r);
                mSlicePaint.setColor(set.getColor(i));
                canvas.drawArc(mBox, angle, sweep, true, mSlicePaint);
            }
            angle += sweep;
        }

        // hole and its translucent rim
        if (mDrawHole && mHoleRadiusPercent > 0f) {
            if (mTransparentCircleRadiusPercent > mHoleRadiusPercent) {
                mSlicePaint.setColor(mHoleColor);
                mSlicePaint.setAlpha(100);
                canvas.drawCircle(mCenterX, mCenterY, mRadius * mTransparentCircleRadiusPercent / 100f, mSlicePaint);
            }
            mSlicePaint.setColor(mHoleColor);
            canvas.drawCircle(mCenterX, mCenterY, holeRadius, mSlicePaint);
        }

        // values (and labels) on the slices
        if (set != null && total > 0f && set.isDrawValuesEnabled()) {
            mValuePaint.setTextSize(dp(set.getValueTextSize()));
            mValuePaint.setColor(set.getValueTextColor());
            float labelRadius = holeRadius > 0f ? (mRadius + holeRadius) / 2f : mRadius * 0.62f;
            float lineHeight = textHeight(mValuePaint);
            angle = mRotationAngle;
            for (int i = 0; i < set.getEntryCount(); i++) {
                PieEntry e = set.getEntryForIndex(i);
                float sweep = Math.abs(e.getY()) / total * 360f;
                if (sweep > 0f) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    float r = isHighlighted(0, i) ? labelRadius + shift : labelRadius;
                    float x = mCenterX + (float) (r * Math.cos(mid));
                    float y = mCenterY + (float) (r * Math.sin(mid));
                    float value = mUsePercentValues ? Math.abs(e.getY()) / total * 100f : e.getY();
                    String text = formatValue(set, value, e, 0);
                    boolean withLabel = mDrawSliceText && !TextUtils.isEmpty(e.getLabel());
                    if (withLabel) {
                        canvas.drawText(text, x, baseline(mValuePaint, y - lineHeight / 2f), mValuePaint);
                        canvas.drawText(e.getLabel(), x, baseline(mValuePaint, y + lineHeight / 2f), mValuePaint);
                    } else {
                        canvas.drawText(text, x, baseline(mValuePaint, y), mValuePaint);
                    }
                }
                angle += sweep;
            }
        }

        // centre text, one line per "\n"
        if (mDrawCenterText && mCenterText.length() > 0) {
            mCenterTextPaint.setTextSize(dp(mCenterTextSize));
            mCenterTextPaint.setColor(mCenterTextColor);
            mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
            String[] lines = mCenterText.toString().split("\n", -1);
            float lineHeight = textHeight(mCenterTextPaint);
            float y = mCenterY - lines.length * lineHeight / 2f + lineHeight / 2f;
            for (String line : lines) {
                canvas.drawText(line, mCenterX, baseline(mCenterTextPaint, y), mCenterTextPaint);
                y += lineHeight;
            }
        }

        drawLegend(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mRadius <= 0f) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mAngleOffset = angleAt(mDownX, mDownY) - mRotationAngle;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mRotationEnabled && (mDragging || Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > slop)) {
                    mDragging = true;
                    // The pie stops exactly where the finger leaves it, and ACTION_UP after a drag
                    // does nothing more; MPAndroidChart by default keeps turning the pie after a
                    // fling and slows it down gradually.
                    mRotationAngle = (angleAt(event.getX(), event.getY()) - mAngleOffset + 360f) % 360f;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    select(indexAt(event.getX(), event.getY()));
                    performClick();
                }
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
     * Selects the slice, or clears the selection for -1 or a tap on the selected slice.
     */
    private void select(int index) {
        IPieDataSet set = mData.getDataSet();
        if (index < 0 || set == null || isHighlighted(0, index)) {
            highlightValues(null);
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
            return;
        }
        PieEntry e = set.getEntryForIndex(index);
        Highlight h = new Highlight(index, e.getY(), 0);
        highlightValues(new Highlight[]{h});
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(e, h);
        }
    }

    private float angleAt(float x, float y) {
        double deg = Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
        return (float) ((deg + 360d) % 360d);
    }

    /**
     * Index of the slice under the point, -1 outside the pie or in the hole.
     */
    private int indexAt(float x, float y) {
        IPieDataSet set = mData.getDataSet();
        float total = mData.getYValueSum();
        double distance = Math.hypot(x - mCenterX, y - mCenterY);
        float hole = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;
        if (set == null || total <= 0f || distance > mRadius || distance < hole) {
            return -1;
        }
        float angle = ((angleAt(x, y) - mRotationAngle) % 360f + 360f) % 360f;
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
            if (angle < end) {
                return i;
            }
        }
        return -1;
    }
}
