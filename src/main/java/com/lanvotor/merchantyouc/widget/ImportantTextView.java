/*
 * Text view that can put a red asterisk before its text to mark it as required. The XML
 * constructor reads the text and an important flag from ITextView attributes; the flag defaults to
 * true. Every later setText call then rebuilds the prefixed span.
 */
package com.lanvotor.merchantyouc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.lanvotor.merchantyouc.R;

public class ImportantTextView extends AppCompatTextView {
    /**
     * Stays false when the view is built by the other constructors, so they show plain text. It is
     * also still false while the TextView constructor runs its own setText.
     */
    private boolean isImportant;

    public ImportantTextView(Context context) {
        super(context);
    }

    public ImportantTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ITextView);
        String content = typedArray.getString(0);
        isImportant = typedArray.getBoolean(1, true);
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        typedArray.recycle();
        // Set again here because the superclass constructor applied the text before isImportant
        // was read.
        setText(content);
    }

    public ImportantTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!isImportant) {
            super.setText(text, type);
            return;
        }
        // For example, "Name" becomes "* Name" with only index 0, the asterisk, in red. getText()
        // then returns the prefixed string.
        Spannable spannable = new SpannableString("* " + text);
        spannable.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spannable, type);
    }
}
