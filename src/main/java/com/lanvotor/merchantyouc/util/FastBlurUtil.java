/*
 * Blurs a bitmap by reading its pixels into an int array, running PASSES rounds of a horizontal
 * and then a vertical sliding-window average, and writing the result back. doBlur decides whether
 * to work on the given bitmap or on a mutable copy. boxBlur handles one direction over every row
 * or column, keeping running sums of alpha, red, green and blue.
 */
package com.lanvotor.merchantyouc.util;

import android.graphics.Bitmap;

/**
 * 图片模糊。Three box blur passes in each direction, which comes close to a Gaussian blur.
 */
public class FastBlurUtil {
    private static final int PASSES = 3;

    /**
     * @param sentBitmap       原图
     * @param radius           模糊半径（像素），小于 1 时原样返回
     * @param canReuseInBitmap true 时直接改写原图（须为可变图），false 时返回新图
     * @return 模糊后的图片，原图为 null 时返回 null
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        // An immutable bitmap is always copied, even when reuse is asked for, because setPixels
        // only works on a mutable bitmap.
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            Bitmap.Config config = sentBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : sentBitmap.getConfig();
            bitmap = sentBitmap.copy(config, true);
        }
        // The radius check comes after the copy, so with reuse off a radius below 1 still returns
        // a new, unblurred bitmap rather than the original.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < PASSES; i++) {
            // 横向模糊写到 temp，纵向模糊写回 pixels
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一维滑动窗口均值模糊，边缘取最近的像素
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        // Worked case: radius 2 gives a window of 5, and each output channel is the integer mean
        // of 5 samples; for example, reds 10, 20, 30, 40 and 50 sum to 150 and give 30.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[start + clamp(k, length) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((sa / window) << 24) | ((sr / window) << 16)
                        | ((sg / window) << 8) | (sb / window);
                // The window slides by one pixel: the sample at i - radius leaves and the one at i
                // + radius + 1 enters. Both are clamped, so edge pixels are counted repeatedly
                // instead of reading past the line.
                int pOut = in[start + clamp(i - radius, length) * step];
                int pIn = in[start + clamp(i + radius + 1, length) * step];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sb += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
