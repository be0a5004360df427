/*
 * Converts image data between Bitmap, File, Uri and InputStream forms. New files go into the app
 * cache directory, named from the current millisecond time with a .jpg suffix. Failures are
 * returned as null instead of thrown.
 */
package com.ixbevia.tools.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {
    public static Uri bitmapToUri(Context context, Bitmap bt) {
        if(context == null || bt == null)
        {
            return null;
        }
        File file = new File(context.getCacheDir() + File.separator + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, and JPEG keeps no alpha channel.
            bt.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap fileToBitmap(File file) {
        Bitmap bm = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            // decodeStream gives null for data it cannot decode, and any exception also leaves bm
            // null.
            bm = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    public static File inputStreamToFile(Context context, InputStream in) {
        if(context == null || in == null)
        {
            return null;
        }
        // The file gets a .jpg name whatever bytes the stream holds. The stream is closed here on
        // success, so the caller must not reuse it.
        File file = new File(context.getCacheDir() + File.separator + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            byte[] data = new byte[1024];
            int size;
            while ((size = in.read(data)) != -1) {
                out.write(data, 0, size);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
