/*
 * Copies or reads files from the app's packaged assets through the Context's AssetManager.
 * getAssetFile and getAssetFilePath copy an asset into a caller-given directory on first use and
 * return that copy on later calls. getAssetFileStream hands back the open asset stream.
 * readAssetTextFile loads a whole asset as UTF-8 text. The copy path throws its errors to the
 * caller, while the text reader prints them and returns null.
 */
package com.ixbevia.tools.res;

import android.content.Context;

import com.ixbevia.tools.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetUtils {
    /**
     * A null cacheDir gives null rather than an exception.
     */
    public static File getAssetFile(Context context,String assetName,File cacheDir) throws IOException, NullPointerException {
        return readAssetFile(context,assetName,cacheDir);
    }

    public static String getAssetFilePath(Context context,String assetName,File cacheDir) throws IOException, NullPointerException {
        return getAssetFile(context,assetName,cacheDir).getAbsolutePath();
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    public static InputStream getAssetFileStream(Context context,String assetName) throws IOException, NullPointerException {
        return context.getAssets().open(assetName);
    }

    private static File readAssetFile(Context context, String assetName, File cacheDir) throws IOException, NullPointerException {
        if (cacheDir != null) {
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            // Only the part after the last separator names the copy, so "fonts/a.ttf" is cached as
            // a.ttf directly inside cacheDir.
            int len = assetName.lastIndexOf(File.separator);
            String fileName = len != -1 ? assetName.substring(len) : assetName;
            File readyFile = new File(cacheDir, fileName);
            // An existing file is returned as is, without comparing it to the asset, so the copy
            // is made only once.
            if (!readyFile.exists()) {
                InputStream in = context.getAssets().open(assetName);
                OutputStream out = new FileOutputStream(readyFile);
                StreamUtils.copyStream(in, out);
                in.close();
                out.close();
            }
            return readyFile;
        }
        return null;
    }

    public static String readAssetTextFile(Context context, String path) {
        if (context == null) {
            return null;
        }
        InputStream isr = null;
        try {
            isr = context.getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (isr == null) {
            return null;
        }
        String res = null;
        try {
            byte[] buffer = new byte[1024];
            int hasRead = 0;
            ByteArrayOutputStream msg = new ByteArrayOutputStream();
            // Reads in 1 KB chunks until read returns -1, so the whole asset is held in memory
            // before it is decoded as UTF-8; a read failure leaves res null.
            while ((hasRead = isr.read(buffer)) > -1) {
                msg.write(buffer, 0, hasRead);
            }
            res = msg.toString("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }
}
