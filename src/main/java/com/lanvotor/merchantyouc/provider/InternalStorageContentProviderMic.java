/*
 * Serves a single photo file in internal storage through a content Uri. Every Uri, whatever its
 * path, resolves to the file named by MyApplication.filePath in the files directory, so that name
 * must be set before the Uri is given to whoever writes the photo. openFile creates the file if it
 * is absent and opens it in the requested mode, query reports its name and size, and getType
 * always answers JPEG. insert, delete and update change nothing.
 */
package com.lanvotor.merchantyouc.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.lanvotor.merchantyouc.base.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 没有 SD 卡时给相机写照片用的 Provider。The camera writes through CONTENT_URI into the file
 * named MyApplication.filePath in the app's internal files directory (the screen that starts the
 * camera sets that name), and the screen reads the photo from there.
 */
public class InternalStorageContentProviderMic extends ContentProvider {
    public static final String AUTHORITY = "com.lanvotor.merchantyouc.provider.mic";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Throws rather than returning null, so the caller of openFile gets a FileNotFoundException
     * when no name is set or the provider has no context yet.
     */
    private File getPhotoFile() throws FileNotFoundException {
        if (TextUtils.isEmpty(MyApplication.filePath) || getContext() == null) {
            throw new FileNotFoundException("no photo file name");
        }
        return new File(getContext().getFilesDir(), MyApplication.filePath);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = getPhotoFile();
        // An empty file is created first, so that even a read-only mode such as "r" opens instead
        // of failing on a missing file.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getPhotoFile();
        } catch (FileNotFoundException e) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // The size comes from file.length(), which is 0 when the file has not been written or does
        // not exist yet.
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
