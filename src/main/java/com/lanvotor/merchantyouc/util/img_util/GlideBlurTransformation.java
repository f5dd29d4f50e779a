/*
 * Glide bitmap transformation that shrinks the source by SAMPLING into a pooled bitmap and blurs
 * it with FastBlurUtil. getId combines the class name and radius, so Glide keeps separate cache
 * entries for each radius.
 */
package com.lanvotor.merchantyouc.util.img_util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lanvotor.merchantyouc.util.FastBlurUtil;

/**
 * Glide 模糊图片：先缩小 SAMPLING 倍再模糊，速度快，效果也更柔和
 */
public class GlideBlurTransformation extends BitmapTransformation {
    private static final int SAMPLING = 4;
    private int radius;

    /**
     * @param radius 模糊半径（缩小后的像素）
     */
    public GlideBlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Math.max(1, …) keeps images under 4px from giving a zero size. For example, 1000x600
        // becomes 250x150.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        // A pooled bitmap is reused when one of this size and config is free; otherwise a new one
        // is allocated.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the full-size source, drawn at 0,0, fill the small bitmap
        // exactly. FILTER_BITMAP_FLAG smooths the downscaling.
        canvas.scale(1f / SAMPLING, 1f / SAMPLING);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // outWidth and outHeight are not used. The result stays at the reduced size, and the view
        // scales it up for display.
        return FastBlurUtil.doBlur(bitmap, radius, true);
    }

    @Override
    public String getId() {
        // For example, radius 10 appends "10" to the class name, and a different radius gives a
        // different cache key.
        return getClass().getName() + radius;
    }
}
