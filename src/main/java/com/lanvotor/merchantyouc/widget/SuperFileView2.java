/*
 * displayFile chooses a presentation from the file-name extension. Image types are decoded,
 * downsampled, into mImageView, and text types are read into mTextView. Any other type, or a
 * failed decode or read, falls through to a centred message giving the name and size. Both views
 * sit in one vertical layout inside a ScrollView. Each call clears the previous state before
 * choosing: the bitmap is freed, the image hidden, and the gravity and scroll reset. mBitmap is
 * recycled by releaseBitmap, which displayFile and onStopDisplay both call.
 */
package com.lanvotor.merchantyouc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Shows a downloaded document in the page. Pictures and plain text are shown as they are; for
 * other types (pdf, doc, xls, ppt) there is no reader on the device, so the view names the file,
 * its size and says it cannot be previewed here.
 */
public class SuperFileView2 extends FrameLayout {
    /**
     * Checked only between 4096-char chunks, so up to 102400 + 4095 characters can be kept.
     */
    private static final int MAX_TEXT_CHARS = 100 * 1024;
    /**
     * Decoding halves the image until neither side exceeds this.
     */
    private static final int MAX_IMAGE_SIDE = 2048;

    private final ImageView mImageView;
    private final TextView mTextView;
    private final ScrollView mScrollView;
    private Bitmap mBitmap;

    public SuperFileView2(Context context) {
        this(context, null);
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setAdjustViewBounds(true);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding, padding, padding, padding);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(mImageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content.addView(mTextView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mScrollView = new ScrollView(context);
        mScrollView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView.setVisibility(View.GONE);
    }

    public void displayFile(File file) {
        // Frees the previous image before a new one can be decoded.
        releaseBitmap();
        mImageView.setVisibility(View.GONE);
        // showMessage centres the text, so gravity is reset for text files.
        mTextView.setGravity(Gravity.START);
        mScrollView.scrollTo(0, 0);
        if (file == null || !file.exists()) {
            showMessage(getResources().getString(R.string.file_view_not_found));
            return;
        }
        String type = getType(file.getName());
        // Only the extension decides; a file whose content does not decode gets a null bitmap and
        // falls through to the message.
        if ("jpg".equals(type) || "jpeg".equals(type) || "png".equals(type) || "gif".equals(type)
                || "bmp".equals(type) || "webp".equals(type)) {
            mBitmap = decodeImage(file);
            if (mBitmap != null) {
                mImageView.setImageBitmap(mBitmap);
                mImageView.setVisibility(View.VISIBLE);
                mTextView.setText(null);
                return;
            }
        } else if ("txt".equals(type) || "log".equals(type) || "csv".equals(type)) {
            String text = readText(file);
            if (text != null) {
                mTextView.setText(text);
                return;
            }
        }
        // For example, a.pdf of 12 600 bytes shows "a.pdf", "12.3 KB", a blank line, then the
        // unsupported-type string.
        showMessage(file.getName() + "\n" + formatSize(file.length()) + "\n\n"
                + getResources().getString(R.string.file_view_unsupported));
    }

    /**
     * Frees what the shown file holds; call when the page closes.
     */
    public void onStopDisplay() {
        // Detaches the bitmap before releaseBitmap recycles it, so the ImageView is not left
        // holding a recycled bitmap.
        mImageView.setImageBitmap(null);
        releaseBitmap();
        mTextView.setText(null);
    }

    private void showMessage(String msg) {
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText(msg);
    }

    private void releaseBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mImageView.setImageBitmap(null);
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    private static String getType(String name) {
        // Uses the last dot, so "report.tar.GZ" gives "gz"; Locale.US keeps the lower-casing the
        // same in any device language.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static Bitmap decodeImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // 5000 x 3000 gives sample 4, decoding at 1250 x 750; if the bounds pass failed, outWidth
        // is -1, so the loop stops at 1.
        while (options.outWidth / sample > MAX_IMAGE_SIDE || options.outHeight / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static String readText(File file) {
        BufferedReader reader = null;
        try {
            // The file is decoded as UTF-8 whatever its actual encoding.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int len;
            // The read happens before the length check, so once the cap is reached the chunk just
            // read is discarded.
            while ((len = reader.read(buf)) != -1 && sb.length() < MAX_TEXT_CHARS) {
                sb.append(buf, 0, len);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String formatSize(long bytes) {
        // 1536 bytes gives "1.5 KB", and 3 145 728 bytes gives "3.0 MB".
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }
}
