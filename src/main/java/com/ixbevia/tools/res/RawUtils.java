package com.ixbevia.tools.res;

import android.content.Context;
import android.net.Uri;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RawUtils {
    /**
     * Any existing file is deleted first. If the id fails isExistRaw, nothing is written, yet
     * desFile is still returned even though it may not exist.
     */
    public static File copyRaw(Context con, int rawResID, File desFile) throws IOException, NullPointerException {
        if(desFile == null)
        {
            return null;
        }
        if(desFile.exists())
        {
            BlackLog.showLogD("RawUtils - delete = "+desFile.delete());
        }
        if (isExistRaw(rawResID)) {
            InputStream is = con.getResources().openRawResource(rawResID);
            OutputStream out=new FileOutputStream(desFile);
            StreamUtils.copyStream(is,out);
            is.close();
            out.close();
        }
        return desFile;
    }

    public static String getRawCacheUri(Context con, int rawResID)
    {
        // For id 2131230720 the copy lands at cacheDir/raw/2131230720.
        return getRawCacheUri(con, rawResID, ""+rawResID);
    }

    public static String getRawFileUri(Context con, int rawResID)
    {
        return getRawFileUri(con, rawResID, ""+rawResID);
    }


    public static String getRawCacheUri(Context con, int rawResID, String desName)
    {
        File desFile = new File(con.getCacheDir(),"raw"+File.separator+desName);
        if(desFile.exists())
        {
            desFile.delete();
        }
        else
        {
            // mkdir creates only the last folder level, here raw, under a cache directory that
            // getCacheDir has already made.
            desFile.getParentFile().mkdir();
        }
        try {
            desFile = copyRaw(con,rawResID,desFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException is only printed, so a URI string is returned even when the copy failed.
        return Uri.fromFile(desFile).toString();
    }

    public static String getRawFileUri(Context con, int rawResID, String desName)
    {
        File desFile = new File(con.getFilesDir(),"raw"+File.separator+desName);
        if(desFile.exists())
        {
            desFile.delete();
        }
        else
        {
            desFile.getParentFile().mkdir();
        }
        try {
            desFile = copyRaw(con,rawResID,desFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(desFile).toString();
    }

    public static boolean isExistRaw(int resID)
    {
        // Only checks that the id is positive; it does not look the resource up.
        boolean isExist = resID > 0;
        return isExist;
    }
}
