/*
 * Stores small strings in app-private files keyed by name. The MD5 of each key becomes the file
 * name, and content passes through ContentCipher when written and when read. saveContent,
 * getContent and clearContent derive the file name from the key in the same way, so a value saved
 * under a key is read and deleted under that key.
 */
package com.tj.sdk.core.control;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.util.ContentCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AppFileControl {

    /**
     * Empty input maps to null instead of being encoded.
     */
    private static String encodeContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return new ContentCipher().encode(content);
    }

    private static String decodeContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return new ContentCipher().decode(content);
    }


    /**
     * Returns "" for a null context, an empty key, a missing file or any read error; otherwise it
     * decodes the whole file content.
     */
    public static String getContent(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        FileInputStream in = null;
        String result = "";
        try {
            String contentKey = Encryption.encodeMD5(key);
            in = context.openFileInput(contentKey);
            byte[] buffer = new byte[512];
            int readSize = -1;
            // Reads in 512-byte chunks and converts each chunk to text separately as UTF-8 before
            // appending.
            while ((readSize = in.read(buffer)) > -1) {
                result += new String(buffer, 0, readSize, "utf-8");
            }
        } catch (Exception ex) {
            result = "";
        } finally {
            StreamUtils.closeStream(in);
        }
        if (!TextUtils.isEmpty(result)) {
            result = decodeContent(result);
        }
        return result;
    }

    public static boolean saveContent(Context context, String key, String content) {
        // Writes with MODE_PRIVATE, replacing any earlier file for the key, and returns true only
        // after the write and flush succeed.
        if (content == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            String keyContent = Encryption.encodeMD5(key);
            out = context.openFileOutput(keyContent, Context.MODE_PRIVATE);
            content = encodeContent(content);
            byte[] data = content.getBytes("utf-8");
            out.write(data);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeStream(out);
        }
        return false;
    }

    /**
     * Rebuilds the path that openFileOutput uses, the files directory plus the key's MD5, and
     * deletes that file. Returns false when no file exists or the delete fails.
     */
    public static boolean clearContent(Context context, String key) {
        BlackLog.showLogD("clear content from app file called");
        String filePath = context.getFilesDir().getAbsolutePath();

        if (!TextUtils.isEmpty(filePath)) {
            String keyContent = Encryption.encodeMD5(key);
            filePath = filePath + File.separator + keyContent;
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    return file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
