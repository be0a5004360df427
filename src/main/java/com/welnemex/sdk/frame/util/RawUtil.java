package com.welnemex.sdk.frame.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.RawUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a raw file of the SDK, named as it was packed, into a folder.
 */
public class RawUtil {

    /**
     * Copies the raw file {@code rawFileName} (a res/raw resource of that name without extension, or a resource of
     * the SDK's jar) into {@code dir}.
     *
     * @return the copy, or null when the SDK holds no such raw file
     */
    public static File copyJarRaw(Context context, String rawFileName, File dir) throws IOException {
        if (context == null || TextUtils.isEmpty(rawFileName) || dir == null) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, rawFileName);
        int dot = rawFileName.lastIndexOf('.');
        String resName = dot > 0 ? rawFileName.substring(0, dot) : rawFileName;
        int resId = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
        if (resId > 0) {
            return RawUtils.copyRaw(context, resId, target);
        }
        InputStream in = RawUtil.class.getClassLoader() != null
                ? RawUtil.class.getClassLoader().getResourceAsStream("raw/" + rawFileName) : null;
        if (in == null) {
            BlackLog.showLogW("RawUtil", "no raw file " + rawFileName);
            return null;
        }
        OutputStream out = new FileOutputStream(target);
        try {
            StreamUtils.copyStream(in, out);
        } finally {
            StreamUtils.closeStream(in);
            StreamUtils.closeStream(out);
        }
        return target;
    }
}
