/*
 * Turns a digit-only EditText into a boxed PIN display. init caps the input at PWD_LENGTH digits
 * and drops the default background, and onTextChanged asks for a redraw on every edit. onDraw then
 * paints a frame split into equal cells, with one filled dot per typed character. A TextWatcher
 * calls the finish listener from afterTextChanged whenever an edit leaves the text exactly
 * PWD_LENGTH long.
 */
package com.lanvotor.merchantyouc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.lanvotor.merchantyouc.R;

/**
 * A six-digit password field drawn as six boxes with a dot for each digit typed. When the sixth
 * digit is in, the OnInputFinishListener gets the whole text.
 */
public class PwdEditText extends AppCompatEditText {
    /**
     * Drives the length filter, the number of cells drawn and the finish check, so changing it
     * changes all three together.
     */
    private static final int PWD_LENGTH = 6;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnInputFinishListener mOnInputFinishListener;

    public PwdEditText(Context context) {
        super(context);
        init(context);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // Keeps the stroke at least 1 px; on a density-3 screen it is 3 px.
        mBorderPaint.setStrokeWidth(Math.max(1, density));
        mBorderPaint.setColor(ContextCompat.getColor(context, R.color.gray_9));
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.BLACK);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters set from XML; the LengthFilter refuses characters beyond
        // the sixth.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        // A plain colour replaces the EditText's default background, so only the boxes from onDraw
        // show.
        setBackgroundColor(Color.TRANSPARENT);
        setLongClickable(false);
        // 44 dp, for example 132 px at density 3.
        setMinHeight((int) (44 * density));
        // Reported after the change is complete, so the listener may clear the field.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting back to five characters does not fire; only an edit that ends at
                // exactly six does.
                if (mOnInputFinishListener != null && s.length() == PWD_LENGTH) {
                    mOnInputFinishListener.onInputFinish(s.toString());
                }
            }
        });
    }

    public interface OnInputFinishListener {
        void onInputFinish(String text);
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        mOnInputFinishListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // onDraw takes the dot count from the text length, so every change needs a redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The digits themselves are never drawn.
        float stroke = mBorderPaint.getStrokeWidth();
        // Insetting by half the stroke keeps the outer border inside the padded area. With width
        // 600, no padding and stroke 3: left is 1.5, width is 597 and each cell is 99.5.
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - stroke;
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - stroke;
        float cell = width / PWD_LENGTH;
        mRect.set(left, top, left + width, top + height);
        canvas.drawRect(mRect, mBorderPaint);
        // Starts at 1, so five inner dividers split the frame into six cells.
        for (int i = 1; i < PWD_LENGTH; i++) {
            float x = left + cell * i;
            canvas.drawLine(x, top, x, top + height, mBorderPaint);
        }
        int typed = getText() == null ? 0 : getText().length();
        // With cell 99.5 and height 129, the radius is 99.5 / 8, about 12.4.
        float radius = Math.min(cell, height) / 8;
        // The second bound keeps the dots inside the six cells even if the text were longer.
        for (int i = 0; i < typed && i < PWD_LENGTH; i++) {
            canvas.drawCircle(left + cell * i + cell / 2, top + height / 2, radius, mDotPaint);
        }
    }
}
