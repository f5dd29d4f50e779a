/*
 * Keeps two rectangles in view coordinates. mImageRect is where the bitmap is fitted, and
 * mCropRect is the frame. layoutImage rebuilds both whenever the bitmap, ratio or view size
 * changes, which discards any frame the user has set. onTouchEvent picks a mode on ACTION_DOWN and
 * sends later moves to moveBy or resizeTo, and each of these keeps the frame inside mImageRect.
 * getCroppedBitmap maps the frame back to bitmap pixels with the single fit scale.
 */
package com.lanvotor.merchantyouc.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture with a crop frame of a fixed aspect ratio over it. Dragging inside the frame
 * moves it; dragging a corner resizes it around the opposite corner. getCroppedBitmap gives the
 * part of the picture inside the frame.
 */
public class CropImageView extends View {
    /**
     * The mode is set on ACTION_DOWN and cleared on UP or CANCEL. Only MOVE and RESIZE make the
     * view keep the gesture.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_RESIZE = 2;

    private Bitmap mBitmap;
    /**
     * These are stored as floats so the ratio in layoutImage and resizeTo is not integer division.
     * They start at 1:1 and are never set to zero or less.
     */
    private float mAspectX = 1;
    private float mAspectY = 1;

    // Where the picture is drawn, and the frame, both in view coordinates.
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    /**
     * Reused by getCroppedBitmap to hold the frame in bitmap pixels.
     */
    private final Rect mSrcRect = new Rect();

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The constructor turns these dp sizes into px. mHandleRadius is the drawn dot, mTouchRadius
     * is half the side of each corner's hit square, and mMinSize is the smallest frame side
     * resizeTo accepts.
     */
    private final float mHandleRadius;
    private final float mTouchRadius;
    private final float mMinSize;

    private int mMode = MODE_NONE;
    /**
     * The previous touch point, used as the base for each move delta.
     */
    private float mLastX, mLastY;
    // The corner that stays put while resizing.
    private float mAnchorX, mAnchorY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Semi-transparent black, drawn over the picture outside the frame.
        mShadePaint.setColor(0x99000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(Color.WHITE);
        mHandlePaint.setColor(Color.WHITE);
        mHandleRadius = 6 * density;
        mTouchRadius = 24 * density;
        mMinSize = 48 * density;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layoutImage();
        invalidate();
    }

    /**
     * Width to height ratio of the frame, e.g. 5 and 4.
     */
    public void setAspect(int aspectX, int aspectY) {
        // Non-positive values are ignored and the previous ratio is kept, but the frame is still
        // laid out again.
        if (aspectX > 0 && aspectY > 0) {
            mAspectX = aspectX;
            mAspectY = aspectY;
        }
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first real layout usually happens here, because earlier calls found the width still
        // 0.
        layoutImage();
    }

    /**
     * Fits the picture into the view and puts the largest frame that fits, shrunk a little, in
     * its middle.
     */
    private void layoutImage() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A margin of half the touch radius on every side keeps the corner handles reachable when
        // the picture fills the view.
        float pad = mTouchRadius / 2;
        float availW = getWidth() - 2 * pad;
        float availH = getHeight() - 2 * pad;
        // Uses a uniform fit scale. For example, at density 3 (pad 36) a 1080x1500 view and a
        // 4000x3000 bitmap give min(1008/4000, 1428/3000) = 0.252, drawn as 1008x756.
        float scale = Math.min(availW / mBitmap.getWidth(), availH / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        mImageRect.set(left, top, left + w, top + h);

        // The frame starts at the largest ratio-correct size inside the drawn picture and is then
        // cut to 90% and centred. At 1:1 the example above becomes a 680.4 px square.
        float ratio = mAspectX / mAspectY;
        float cw = w;
        float ch = cw / ratio;
        if (ch > h) {
            ch = h;
            cw = ch * ratio;
        }
        cw *= 0.9f;
        ch *= 0.9f;
        float cx = mImageRect.centerX();
        float cy = mImageRect.centerY();
        mCropRect.set(cx - cw / 2, cy - ch / 2, cx + cw / 2, cy + ch / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // A null source rect draws the whole bitmap scaled into mImageRect.
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        // Shade everything outside the frame.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mShadePaint);
        // The top and bottom strips span the full width. The side strips cover only the rows
        // between the frame's top and bottom, so no area is shaded twice.
        canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect, mFramePaint);
        // One handle dot sits on each frame corner.
        canvas.drawCircle(mCropRect.left, mCropRect.top, mHandleRadius, mHandlePaint);
        canvas.drawCircle(mCropRect.right, mCropRect.top, mHandleRadius, mHandlePaint);
        canvas.drawCircle(mCropRect.left, mCropRect.bottom, mHandleRadius, mHandlePaint);
        canvas.drawCircle(mCropRect.right, mCropRect.bottom, mHandleRadius, mHandlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap the view refuses the gesture, so touches fall through.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMode = MODE_NONE;
                // Each row holds a grabbable corner followed by its opposite corner, which becomes
                // the anchor. Rows are tested in order, so when a small frame's hit squares
                // overlap, the earlier corner wins.
                float[][] corners = {
                        {mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.bottom},
                        {mCropRect.right, mCropRect.top, mCropRect.left, mCropRect.bottom},
                        {mCropRect.left, mCropRect.bottom, mCropRect.right, mCropRect.top},
                        {mCropRect.right, mCropRect.bottom, mCropRect.left, mCropRect.top}};
                for (float[] c : corners) {
                    // The hit area is a square of side 2 × mTouchRadius around the corner, not a
                    // circle.
                    if (Math.abs(x - c[0]) <= mTouchRadius && Math.abs(y - c[1]) <= mTouchRadius) {
                        mMode = MODE_RESIZE;
                        mAnchorX = c[2];
                        mAnchorY = c[3];
                        break;
                    }
                }
                // Corners are checked first, so a touch near a corner inside the frame resizes
                // rather than moves.
                if (mMode == MODE_NONE && mCropRect.contains(x, y)) {
                    mMode = MODE_MOVE;
                }
                mLastX = x;
                mLastY = y;
                if (mMode != MODE_NONE && getParent() != null) {
                    // Once the frame is grabbed, parent views such as a scroll container are asked
                    // not to take the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false for a touch outside the frame means the rest of that gesture
                // does not reach this view.
                return mMode != MODE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE) {
                    moveBy(x - mLastX, y - mLastY);
                } else if (mMode == MODE_RESIZE) {
                    resizeTo(x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                return true;
        }
        // Actions not handled above, such as extra pointers, go to View's default handling.
        return super.onTouchEvent(event);
    }

    private void moveBy(float dx, float dy) {
        // Each delta is clamped to the room left between the frame and the picture edge, so the
        // frame stops flush at the edge. For example, 10 px of room and dx 25 moves it 10.
        dx = Math.max(mImageRect.left - mCropRect.left, Math.min(dx, mImageRect.right - mCropRect.right));
        dy = Math.max(mImageRect.top - mCropRect.top, Math.min(dy, mImageRect.bottom - mCropRect.bottom));
        mCropRect.offset(dx, dy);
    }

    /**
     * The frame spans from the anchor toward the finger, keeping the ratio and staying on the
     * picture.
     */
    private void resizeTo(float x, float y) {
        float ratio = mAspectX / mAspectY;
        // The signs record which side of the anchor the finger is on, so dragging a corner past
        // the anchor flips the frame over to that side.
        float signX = x >= mAnchorX ? 1 : -1;
        float signY = y >= mAnchorY ? 1 : -1;
        float w = Math.abs(x - mAnchorX);
        float h = Math.abs(y - mAnchorY);
        // The larger of the two drags decides the size.
        if (w / ratio > h) {
            h = w / ratio;
        } else {
            w = h * ratio;
        }
        // maxW and maxH are the room from the anchor to the picture edge in the drag direction.
        // Clamping width, then height, recomputes the other side each time, so the ratio holds.
        // For example, ratio 2 and w 300 with maxW 200 gives 200x100, and with maxH 80 gives
        // 160x80.
        float maxW = signX > 0 ? mImageRect.right - mAnchorX : mAnchorX - mImageRect.left;
        float maxH = signY > 0 ? mImageRect.bottom - mAnchorY : mAnchorY - mImageRect.top;
        if (w > maxW) {
            w = maxW;
            h = w / ratio;
        }
        if (h > maxH) {
            h = maxH;
            w = h * ratio;
        }
        // A frame under mMinSize on both sides leaves the current frame unchanged. One side at or
        // above the limit is enough to accept it.
        if (w < mMinSize && h < mMinSize) {
            return;
        }
        // The frame is placed on the finger's side of the anchor.
        float left = signX > 0 ? mAnchorX : mAnchorX - w;
        float top = signY > 0 ? mAnchorY : mAnchorY - h;
        mCropRect.set(left, top, left + w, top + h);
    }

    /**
     * The part of the picture inside the frame, in the picture's own pixels; null without a
     * picture.
     */
    public Bitmap getCroppedBitmap() {
        // A width of 0 or less means layoutImage has not run yet, for example before the view was
        // measured. CropImage then uses centerCrop.
        if (mBitmap == null || mImageRect.width() <= 0) {
            return null;
        }
        // One scale serves both axes because the fit was uniform. For example, 4000 px shown as
        // 1008 px gives about 3.968, so a frame 100 px in from the picture's left maps to pixel
        // column 397.
        float scale = mBitmap.getWidth() / mImageRect.width();
        int left = Math.round((mCropRect.left - mImageRect.left) * scale);
        int top = Math.round((mCropRect.top - mImageRect.top) * scale);
        int right = Math.round((mCropRect.right - mImageRect.left) * scale);
        int bottom = Math.round((mCropRect.bottom - mImageRect.top) * scale);
        // Clamping to the bitmap bounds absorbs rounding that runs past an edge.
        mSrcRect.set(Math.max(0, left), Math.max(0, top),
                Math.min(mBitmap.getWidth(), right), Math.min(mBitmap.getHeight(), bottom));
        if (mSrcRect.width() <= 0 || mSrcRect.height() <= 0) {
            return null;
        }
        // The result is in the bitmap's own resolution, so its size depends on the decoded
        // picture, not on the frame's size on screen.
        return Bitmap.createBitmap(mBitmap, mSrcRect.left, mSrcRect.top, mSrcRect.width(), mSrcRect.height());
    }
}
