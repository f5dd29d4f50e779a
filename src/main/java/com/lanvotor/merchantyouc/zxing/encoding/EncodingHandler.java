/*
 * Builds QR code bitmaps with ZXing. Every public method goes through encode, which rejects empty
 * text and sets the UTF-8, margin and error-correction hints. toBitmap then copies the BitMatrix
 * point by point into a black-and-white ARGB bitmap. The plain and logo variants keep a one-module
 * margin. The no-white variant encodes with margin 0, then cuts to the code's bounds and rescales.
 */
package com.lanvotor.merchantyouc.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片生成（zxing）
 */
public class EncodingHandler {
    private static final int BLACK = Color.BLACK;
    private static final int WHITE = Color.WHITE;

    /**
     * 生成 widthAndHeight 见方的二维码，四周留白
     */
    public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
        // Level L is the lowest error correction level.
        return createQRCode(str, widthAndHeight, 1, ErrorCorrectionLevel.L);
    }

    /**
     * 生成中间带图标的二维码。The logo covers at most a fifth of the side, so the code is encoded
     * with high error correction to stay readable.
     */
    public static Bitmap createQRCode(String str, int widthAndHeight, Bitmap logo) throws WriterException {
        Bitmap qr = createQRCode(str, widthAndHeight, 1, ErrorCorrectionLevel.H);
        if (logo == null) {
            return qr;
        }
        // The logo is drawn centred in a square a fifth of the side, scaled to fit whatever its
        // own size or ratio. For example, 500 px gives a 100 px square at 200,200.
        int logoSize = widthAndHeight / 5;
        int left = (widthAndHeight - logoSize) / 2;
        Canvas canvas = new Canvas(qr);
        canvas.drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        return qr;
    }

    /**
     * 生成不留白边的二维码：the code's own area is cut out of the matrix and scaled to the size
     */
    public static Bitmap createQRCodeNoWhite(String str, int widthAndHeight) throws WriterException {
        BitMatrix matrix = encode(str, widthAndHeight, 0, ErrorCorrectionLevel.L);
        // getEnclosingRectangle gives left, top, width and height of the set points, or null when
        // none are set. The writer can still centre the code with white padding when the size is
        // not a multiple of the module count, which is why it is cut out here.
        int[] rect = matrix.getEnclosingRectangle();
        if (rect == null) {
            return toBitmap(matrix, 0, 0, matrix.getWidth(), matrix.getHeight());
        }
        Bitmap code = toBitmap(matrix, rect[0], rect[1], rect[2], rect[3]);
        if (code.getWidth() == widthAndHeight && code.getHeight() == widthAndHeight) {
            return code;
        }
        // Filtering is off, so module edges stay hard black and white.
        Bitmap scaled = Bitmap.createScaledBitmap(code, widthAndHeight, widthAndHeight, false);
        // createScaledBitmap can return its input, so the input is recycled only when a new bitmap
        // came back.
        if (scaled != code) {
            code.recycle();
        }
        return scaled;
    }

    private static Bitmap createQRCode(String str, int widthAndHeight, int margin, ErrorCorrectionLevel level)
            throws WriterException {
        BitMatrix matrix = encode(str, widthAndHeight, margin, level);
        return toBitmap(matrix, 0, 0, matrix.getWidth(), matrix.getHeight());
    }

    private static BitMatrix encode(String str, int widthAndHeight, int margin, ErrorCorrectionLevel level)
            throws WriterException {
        // Empty text is refused up front with a WriterException, the same type ZXing itself
        // throws.
        if (str == null || str.length() == 0) {
            throw new WriterException("empty content");
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The margin counts QR modules, not pixels.
        hints.put(EncodeHintType.MARGIN, margin);
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        return new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
    }

    /**
     * 矩阵中 (left, top) 起 width x height 的区域转成黑白图片
     */
    private static Bitmap toBitmap(BitMatrix matrix, int left, int top, int width, int height) {
        // The array is row-major with one int per pixel. For example, 500x500 needs 250,000 ints,
        // about 1 MB, on top of the bitmap itself.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(left + x, top + y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
