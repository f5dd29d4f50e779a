/*
 * Reads and writes files under the app's private files directory, preferring external storage when
 * it is mounted and falling back to internal storage, and saves bitmaps as JPEG to a pictures
 * directory. Cache reads and writes both go through getPrivateFilesDir, so a name maps to the same
 * path only while the storage state stays the same; a file written to internal storage is not
 * found once a card is mounted. Streams are closed through close, which only logs errors.
 */
package com.lanvotor.merchantyouc.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.lanvotor.merchantyouc.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 文件读写。Cache files (printer settings, hung-up orders, room types ...) live in the app's
 * private files directory on the SD card, or in internal storage when there is none.
 */
public class FileUtils {
    /**
     * 应用私有文件目录：SD 卡上的 files 目录，没有 SD 卡时用内部存储
     */
    private static File getPrivateFilesDir(Context context) {
        File dir = null;
        // getExternalFilesDir can return null even while storage is mounted, so the null check
        // below covers both that case and an unmounted card.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 保存数据到私有目录下的文件 fileName（覆盖）。A null or empty name saves nothing.
     */
    public static boolean saveFileToSDCardPrivateFilesDir(Context context, byte[] data, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(getPrivateFilesDir(context), fileName);
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates any existing file; with null data the file is left empty
            // and the method still returns true.
            fos = new FileOutputStream(file);
            if (data != null) {
                fos.write(data);
            }
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(fos);
        }
        return false;
    }

    /**
     * 读取私有目录下的文件内容，文件不存在或名字为空时返回 ""
     */
    public static String readFileToSDCardPrivateFilesDir(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        File file = new File(getPrivateFilesDir(context), fileName);
        if (!file.isFile()) {
            return "";
        }
        // A failed read becomes "", so callers cannot tell an empty file from a read error.
        byte[] bytes = File2byte(file);
        return bytes == null ? "" : new String(bytes, Charset.forName("UTF-8"));
    }

    /**
     * 根目录（私有文件目录）的路径，不带结尾的 "/"
     */
    public static String getRootFile() {
        // The path is resolved again on each call against the application context, so it can
        // change if storage is mounted or unmounted between calls.
        return getPrivateFilesDir(MyApplication.getApp()).getAbsolutePath();
    }

    /**
     * 根目录下的文件（不一定存在）
     */
    public static File getMyFile(String fileName) {
        return new File(getRootFile(), fileName);
    }

    /**
     * 保存图片到相册目录并通知媒体库，成功后提示保存位置。May be called off the main thread.
     */
    public static void saveFile(Activity activity, Bitmap bm, String fileName) throws IOException {
        if (bm == null) {
            throw new IOException("no bitmap");
        }
        File dir = getPictureDir(activity);
        // Slashes are replaced so the name cannot point into a subdirectory; for example "a/b"
        // becomes "a_b.jpg". Without a name, the current time in milliseconds is used.
        String name = (fileName == null ? String.valueOf(System.currentTimeMillis()) : fileName)
                .replace('/', '_').replace('\\', '_');
        final File file = new File(dir, name + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // Quality 100 is the highest JPEG quality and gives the largest file.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } finally {
            close(fos);
        }
        MediaScannerConnection.scanFile(activity.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        // The toast is posted to the main looper because this method may be running on a worker
        // thread, where UI work is not allowed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast("图片已保存至" + file.getParent());
            }
        });
    }

    /**
     * 公共相册目录，不可写时用应用私有的图片目录
     */
    private static File getPictureDir(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The public directory is used only if it exists or can be created and is writable;
        // otherwise the app's own pictures directory is used, on external storage or else
        // internal.
        if (dir != null && (dir.exists() || dir.mkdirs()) && dir.canWrite()) {
            return dir;
        }
        dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 读取整个文件，失败时返回 null
     */
    public static byte[] File2byte(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return readAll(fis);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(fis);
        }
        return null;
    }

    /**
     * 文件类型（扩展名，小写，不含 "."），取自路径或网址最后一段，忽略 ? 和 # 之后的部分。No
     * extension gives "".
     */
    public static String getFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int cut = path.length();
        int query = path.indexOf('?');
        int fragment = path.indexOf('#');
        if (query >= 0) {
            cut = query;
        }
        if (fragment >= 0 && fragment < cut) {
            cut = fragment;
        }
        String name = path.substring(0, cut);
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // A name ending in a dot, such as "name.", also gives "".
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase();
    }

    /**
     * Uri 对应的文件名：content Uri 取其显示名，file Uri 取路径最后一段，取不到时返回 null
     */
    public static String getRealFileName(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        // For content Uris the provider is asked for its display name; a query error, an empty
        // cursor or a missing column all give null.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
        // For any other scheme, including file, the last path segment is returned, which is null
        // when the Uri has no path.
        return uri.getLastPathSegment();
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Reads in 4 KB chunks until the end of the stream and holds the whole content in memory,
        // so memory use grows with the file size.
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
