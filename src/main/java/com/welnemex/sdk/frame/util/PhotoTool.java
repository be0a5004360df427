/*
 * Saves, finds, loads and deletes PNG pictures by display name in the shared image store.
 * findPhotos is the common lookup, and existPhoto, getPhotoBitmap and deletePhoto all build on its
 * result. From Android 10 (Q) it matches rows by display name and relative folder, and before that
 * by absolute file path. saveMidea writes through the MediaStore from Q on; on older versions it
 * writes the file itself and then registers it, so the matching lookup finds what it saved.
 */
package com.welnemex.sdk.frame.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.IConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * PNG pictures of the SDK in the shared picture collection (Pictures/{IConfig.getExternalStorageDirectory()}),
 * found again by their file name.
 */
public class PhotoTool {
    private static final String TAG = "PhotoTool";

    /**
     * Relative folder with a trailing separator. saveMidea stores this exact string and findPhotos
     * queries it, so both must keep using this method.
     */
    private static String getRelativeDir() {
        return Environment.DIRECTORY_PICTURES + File.separator + IConfig.getExternalStorageDirectory() + File.separator;
    }

    @SuppressWarnings("deprecation")
    private static File getLegacyFile(String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IConfig.getExternalStorageDirectory());
        return new File(dir, name);
    }

    @SuppressWarnings("deprecation")
    private static List<Uri> findPhotos(Context context, String name) {
        List<Uri> uris = new ArrayList<>();
        if (context == null || TextUtils.isEmpty(name)) {
            return uris;
        }
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection;
        String[] args;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection = MediaStore.Images.Media.DISPLAY_NAME + "=? AND " + MediaStore.Images.Media.RELATIVE_PATH + "=?";
            args = new String[]{name, getRelativeDir()};
        } else {
            selection = MediaStore.Images.Media.DATA + "=?";
            args = new String[]{getLegacyFile(name).getAbsolutePath()};
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(collection,
                    new String[]{MediaStore.Images.Media._ID}, selection, args, null);
            while (cursor != null && cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
            }
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "findPhotos " + name + " -> " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uris;
    }

    public static boolean existPhoto(Context context, String name) {
        return !findPhotos(context, name).isEmpty();
    }

    /**
     * Saves the bitmap as a PNG picture of that name.
     */
    @SuppressWarnings("deprecation")
    public static boolean saveMidea(Context context, Bitmap bitmap, String name) {
        if (context == null || bitmap == null || TextUtils.isEmpty(name)) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        OutputStream out = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri;
            // From Q the row is created first and the PNG is then streamed into its URI; a null
            // insert result means the store gave no row.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, getRelativeDir());
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                out = resolver.openOutputStream(uri);
                return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            File file = getLegacyFile(name);
            File dir = file.getParentFile();
            // A missing folder that cannot be created ends the save with false.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return false;
            }
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            // Registers the written file by its DATA path so findPhotos can see it. The result
            // reflects only the PNG write, not this insert.
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return written;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "saveMidea " + name + " -> " + e);
            return false;
        } finally {
            StreamUtils.closeStream(out);
        }
    }

    /**
     * The picture of that name, or null.
     */
    public static Bitmap getPhotoBitmap(Context context, String name) {
        // A null context or empty name gives no URIs, so the loop never touches the context.
        List<Uri> uris = findPhotos(context, name);
        for (Uri uri : uris) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                // Rows that cannot be opened or decoded are skipped, and the next match is tried.
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (Exception e) {
                BlackLog.showLogE(TAG, "getPhotoBitmap " + name + " -> " + e);
            } finally {
                StreamUtils.closeStream(in);
            }
        }
        return null;
    }

    /**
     * Deletes the pictures of that name.
     */
    @SuppressWarnings("deprecation")
    public static boolean deletePhoto(Context context, String name) {
        boolean deleted = false;
        for (Uri uri : findPhotos(context, name)) {
            try {
                // Accumulated with |=, so the result is true when at least one row or file was
                // removed.
                deleted |= context.getContentResolver().delete(uri, null, null) > 0;
            } catch (Exception e) {
                BlackLog.showLogE(TAG, "deletePhoto " + name + " -> " + e);
            }
        }
        // Before Q the file on disk is deleted too, which also covers a file that has no media
        // row.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File file = getLegacyFile(name);
            if (file.exists()) {
                deleted |= file.delete();
            }
        }
        return deleted;
    }
}
