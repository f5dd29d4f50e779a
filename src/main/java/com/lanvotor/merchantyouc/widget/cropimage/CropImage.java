/*
 * Decodes the picture on disk, lets CropImageView frame part of it, then overwrites the same file
 * with that part. onCreate reads the extras and decodes through loadBitmap, then gives the ratio
 * and the bitmap to the view. The confirm button calls save, which takes the framed part or falls
 * back to centerCrop, may rescale it, and writes it back. The activity owns mBitmap and recycles
 * it in onDestroy after the view lets go of it. A failed load or write ends the screen with
 * RESULT_CANCELED.
 */
package com.lanvotor.merchantyouc.widget.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Crop screen (ImgTakeUtil.startCropImage). Reads the picture at the "image-path" extra, lets the
 * user frame a part of it with the ratio aspectX:aspectY and writes the part back to the same
 * path; the result carries "image-path". With "img_type" 2 the result is scaled to exactly
 * aspectX x aspectY pixels; otherwise, with "scale", a large result is scaled down.
 */
public class CropImage extends BaseActivity implements View.OnClickListener {
    // Longest side of the picture kept in memory and of a scaled-down result.
    private static final int MAX_DECODE_SIDE = 2048;
    private static final int MAX_OUTPUT_SIDE = 1280;

    private CropImageView crop_view;
    private Bitmap mBitmap;
    private String mImagePath;
    /**
     * aspectX and aspectY default to 1 when the extras are absent. They set the frame ratio, and
     * with img_type 2 they also set the output size in pixels.
     */
    private int aspectX, aspectY, img_type;
    /**
     * Defaults to true, so without the extra a large crop is scaled down.
     */
    private boolean scale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        crop_view = (CropImageView) findViewById(R.id.crop_view);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        Intent intent = getIntent();
        mImagePath = intent.getStringExtra("image-path");
        aspectX = intent.getIntExtra("aspectX", 1);
        aspectY = intent.getIntExtra("aspectY", 1);
        img_type = intent.getIntExtra("img_type", 0);
        scale = intent.getBooleanExtra("scale", true);

        // A missing or empty path skips decoding, so it reaches the same cancel branch as an
        // unreadable file.
        mBitmap = TextUtils.isEmpty(mImagePath) ? null : loadBitmap(mImagePath);
        if (mBitmap == null) {
            showToast("图片加载失败~");
            setResult(RESULT_CANCELED);
            finish();
            // The return keeps setAspect and setImageBitmap from running without a bitmap.
            return;
        }
        // The ratio is set before the bitmap. The view cannot lay out until it has a size, so the
        // frame is really placed in its onSizeChanged.
        crop_view.setAspect(aspectX, aspectY);
        crop_view.setImageBitmap(mBitmap);
    }

    /**
     * Decodes the file no larger than needed and turns it upright by its EXIF orientation.
     */
    private static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a bounds-only pass. It allocates no pixels and only fills outWidth and
        // outHeight, which stay non-positive when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // sample doubles until both sides fit MAX_DECODE_SIDE. For example, 4000x3000 gives sample
        // 2 (2000x1500), and 5000x3000 gives 4 (1250x750).
        int sample = 1;
        while (options.outWidth / sample > MAX_DECODE_SIDE || options.outHeight / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Only the three plain rotations turn the picture. Mirrored or unknown orientations, and a
        // failed EXIF read, leave it as decoded.
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            degrees = 0;
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            // For 90 and 270 the matrix swaps width and height. createBitmap can return its input,
            // so the old bitmap is recycled only when a new one came back.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_sure:
                save();
                break;
        }
    }

    private void save() {
        Bitmap cropped = crop_view.getCroppedBitmap();
        if (cropped == null) {
            // Not laid out yet: the largest centred part with the ratio.
            cropped = centerCrop(mBitmap, aspectX, aspectY);
        }
        Bitmap out = cropped;
        // Fixed-size mode ignores the frame's pixel size. For example, extras 750 and 420 always
        // give a 750x420 image.
        if (img_type == 2 && aspectX > 0 && aspectY > 0) {
            out = Bitmap.createScaledBitmap(cropped, aspectX, aspectY, true);
        } else if (scale && Math.max(cropped.getWidth(), cropped.getHeight()) > MAX_OUTPUT_SIDE) {
            // s shrinks the longer side to MAX_OUTPUT_SIDE. For example, 2000x1500 gives s = 0.64
            // and 1280x960. Math.max(1, …) keeps a side from rounding to 0.
            float s = (float) MAX_OUTPUT_SIDE / Math.max(cropped.getWidth(), cropped.getHeight());
            out = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * s)),
                    Math.max(1, Math.round(cropped.getHeight() * s)), true);
        }
        // The format follows the extension, so the file keeps its type. Anything not ending in
        // .png is written as JPEG at quality 90.
        boolean png = mImagePath.toLowerCase(Locale.US).endsWith(".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mImagePath);
            out.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            showToast("图片保存失败~");
            setResult(RESULT_CANCELED);
            finish();
            return;
        } finally {
            // The finally block closes the stream on both the success path and the early return.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        Intent data = new Intent();
        // The caller gets the same path back, because the crop replaced the original file.
        data.putExtra("image-path", mImagePath);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Finds the largest centred window with the ratio: full width first, or full height if that
     * width would need too much height. For example, 1000x800 at 16:9 gives 1000x563 at top 118,
     * and at 1:2 gives 400x800 at left 300. A non-positive ratio value gives a square.
     */
    private static Bitmap centerCrop(Bitmap src, int aspectX, int aspectY) {
        float ratio = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 1f;
        int w = src.getWidth();
        int h = Math.round(w / ratio);
        if (h > src.getHeight()) {
            h = src.getHeight();
            w = Math.round(h * ratio);
        }
        return Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, Math.max(1, w), Math.max(1, h));
    }

    @Override
    protected void onDestroy() {
        // The bitmap is detached from the view before it is recycled, so the view never draws a
        // recycled bitmap.
        crop_view.setImageBitmap(null);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        super.onDestroy();
    }
}
