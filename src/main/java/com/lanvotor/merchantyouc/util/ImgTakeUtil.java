/*
 * Launches three image flows that return through onActivityResult: picking from a gallery, taking
 * a photo with a camera app, and cropping a file in the app's CropImage activity. Each launch uses
 * one of three request codes, so the caller's onActivityResult can tell the results apart. The
 * camera methods ask the camera to write the photo into a file the caller supplies when external
 * storage is mounted.
 */
package com.lanvotor.merchantyouc.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.lanvotor.merchantyouc.provider.InternalStorageContentProviderMic;
import com.lanvotor.merchantyouc.widget.cropimage.CropImage;

import java.io.File;

public class ImgTakeUtil {
    /**
     * Passes the path, a scale flag and the aspect ratio as extras; with aspectX 1 and aspectY 1
     * the requested ratio is square.
     */
    public static void startCropImage(Activity activity, File file, int aspectX, int aspectY) {
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra("image-path", file.getPath());
        Log.d("file", file.getPath() + "");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Works like the four-argument startCropImage but adds an img_type extra of 2. Both return
     * under REQUEST_CODE_CROP_IMAGE, so the request code alone does not tell them apart.
     */
    public static void startCropImage2(Activity activity, File file, int aspectX, int aspectY) {
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra("image-path", file.getPath());
        Log.d("file", file.getPath() + "");
        intent.putExtra("scale", true);
        intent.putExtra("img_type", 2);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Uses a fixed 5:4 ratio, for example 500 wide by 400 high.
     */
    public static void startCropImage(Activity activity, File file) {
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra("image-path", file.getPath());
        Log.d("file", file.getPath() + "");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 4);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * These request codes are passed to startActivityForResult and matched in onActivityResult, so
     * they must stay distinct from other codes the same activity uses.
     */
    public static final int REQUEST_CODE_GALLERY = 16;
    public static final int REQUEST_CODE_TAKE_PICTURE = 17;
    public static final int REQUEST_CODE_CROP_IMAGE = 18;

    /**
     * 打开相册
     */
    public static void openGallery(Activity activity) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        activity.startActivityForResult(pickIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * 跳转到拍照界面
     */
    public static void takePictureNoProvider(Activity activity, File photoFile) {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            String sdState = Environment.getExternalStorageState();
            // The camera is launched only when external storage is mounted; otherwise a toast is
            // shown and no result arrives.
            if (Environment.MEDIA_MOUNTED.equals(sdState)) {
                Uri picUri = Uri.fromFile(photoFile);
                // A file Uri in EXTRA_OUTPUT tells the camera app to write the full-size photo
                // into photoFile.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                intent.putExtra("return-data", true);
                activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            } else {
                ToastUtils.showToast("内存卡未挂起");
            }
        } catch (ActivityNotFoundException e) {
            // When no camera app is installed the failure is only logged, and the caller gets no
            // result.
            Log.d("photo", "cannot take picture", e);
        }
    }

    public static void takeMicPicture(Activity activity, File photoFile) {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri picUri;
            String sdState = Environment.getExternalStorageState();
            // Unlike takePictureNoProvider, this falls back to the CONTENT_URI of
            // InternalStorageContentProviderMic when storage is not mounted, so a photo can still
            // be taken. In that case photoFile is ignored.
            if (Environment.MEDIA_MOUNTED.equals(sdState)) {
                 picUri = Uri.fromFile(photoFile);
                Log.d("photo",picUri.getPath());
            } else {
                picUri = InternalStorageContentProviderMic.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
            intent.putExtra("return-data", true);
            activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            Log.d("photo","heheheh");
        } catch (ActivityNotFoundException e) {
            Log.d("photo", "cannot take picture"+e.toString());
        }
    }
}
