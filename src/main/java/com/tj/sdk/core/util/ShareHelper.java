/*
 * Opens Android share choosers for text, text with an invite link, images, audio and video, and
 * links each launch to an optional completion callback through a generated request code. Each
 * share method builds an ACTION_SEND intent, wraps it in a chooser and starts it for result with a
 * code from registerCallback. The host must pass the code it gets back to dispatchResult, which
 * fires the stored callback once. File shares first copy files outside external storage into the
 * activity's external cache, and share the original file if copying fails. The counter and
 * callback map are static and unsynchronized.
 */
package com.tj.sdk.core.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.tj.sdk.core.control.ShareControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.callback.Callback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareHelper {
    /**
     * Next request code to hand out; it goes up by one on every launch, with or without a
     * callback, so codes do not repeat within a process.
     */
    private static int requestCodeCounter = 0x4b49;
    /**
     * Created lazily by registerCallback; entries leave only through dispatchResult, so a launch
     * whose result is never dispatched leaves its callback here.
     */
    private static HashMap<Integer, ISDK.Callback<String>> callbacks = null;

    /**
     * Codes that were never registered are ignored. A stored callback gets onSuccess with an empty
     * string no matter how the chooser ended, and is then removed, so a second dispatch of the
     * same code does nothing.
     */
    public static void dispatchResult(int requestCode) {
        if(callbacks != null && callbacks.size() > 0 && callbacks.containsKey(requestCode)) {
            Callback callback = callbacks.get(requestCode);
            if(null != callback) {
                callback.onSuccess("");
            }
            callbacks.remove(requestCode);
        }
    }

    public static interface MimeType {
        String TEXT = "text/plain";
        String IMAGE = "image/*";
        String VIDEO = "video/*";
        String AUDIO = "audio/*";
        String File = "*/*";
    }

    /**
     * When the title is not empty it is also put in front of the text, e.g. title "Hi" and text
     * "go" send "[Hi] go". The callback is registered before startActivityForResult runs, so it
     * stays stored if the launch throws.
     */
    public static void shareText(Activity activity, String dialogTitle, String title, String text, String subject, ISDK.Callback<String> callback) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(MimeType.TEXT);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(title) ? "" : ("[" + title + "] ")) + text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivityForResult(Intent.createChooser(intent, dialogTitle), registerCallback(callback));
    }

    /**
     * Builds text plus a newline, then the link transformed by ShareControl with the "native"
     * type, skipping any empty part. The returned content is what was handed to shareText, without
     * the "[title] " prefix shareText adds, and is empty when text and link are both empty.
     */
    public static String shareTextWithInvite(Activity activity, String dialogTitle, String title, String text, String link, String subject, ISDK.Callback<String> callback) {
        String content = "";
            if (!TextUtils.isEmpty(text)) {
                content += (text + "\n");
            }
            if (!TextUtils.isEmpty(link)) {
                content += ShareControl.makeGameInviteShareLinkOfSpliceShareType(link, "native");
            }
        shareText(activity, dialogTitle, title, content, subject,callback);
        return content;
    }


    /**
     * A file outside external storage is decoded and written again as a quality-100 JPEG in the
     * external cache, named by the current milliseconds, so PNG input is converted too. A failed
     * decode is turned into an IOException, and like any other I/O failure the original file is
     * shared.
     */
    public static void shareImage(Activity activity, String dialogTitle, File imageFile, ISDK.Callback<String> callback) {
        File savePngFile;
        if (!isInExternalStorage(imageFile)) {
            try {

                FileInputStream fis = new FileInputStream(imageFile);
                Bitmap bitmapTmp = BitmapFactory.decodeStream(fis);
                fis.close();
                if (bitmapTmp == null) {
                    throw new IOException("Unable to decode image file");
                }
                savePngFile = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                FileOutputStream fos = new FileOutputStream(savePngFile);
                bitmapTmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // The bitmap is recycled only after compress has written it out; it must not be
                // used after this.
                bitmapTmp.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                savePngFile = imageFile;
            }
        } else {
            savePngFile = imageFile;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(MimeType.IMAGE);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savePngFile));
        activity.startActivityForResult(Intent.createChooser(intent, dialogTitle), registerCallback(callback));
    }

    /**
     * Copies the bytes unchanged in 1 KB chunks and always uses an .mp3 name, whatever the real
     * format. A missing or unreadable file fails with an IOException, and the original File is
     * shared.
     */
    public static void shareAudio(Activity activity, String dialogTitle, File audioFile, ISDK.Callback<String> callback) {
        File saveAudioFile;
        if (!isInExternalStorage(audioFile)) {
            try {

                FileInputStream fis = new FileInputStream(audioFile);
                saveAudioFile = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".mp3");
                FileOutputStream fos = new FileOutputStream(saveAudioFile);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
                saveAudioFile = audioFile;
            }
        } else {
            saveAudioFile = audioFile;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(MimeType.AUDIO);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saveAudioFile));
        activity.startActivityForResult(Intent.createChooser(intent, dialogTitle), registerCallback(callback));
    }

    /**
     * Same copy-then-share flow as shareAudio, with an .mp4 name and the video MIME type.
     */
    public static void shareVideo(Activity activity, String dialogTitle, File videoFile, ISDK.Callback<String> callback) {
        File saveVideoFile;
        if (!isInExternalStorage(videoFile)) {
            try {
                FileInputStream fis = new FileInputStream(videoFile);
                saveVideoFile = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".mp4");
                FileOutputStream fos = new FileOutputStream(saveVideoFile);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
                saveVideoFile = videoFile;
            }
        } else {
            saveVideoFile = videoFile;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(ShareHelper.MimeType.VIDEO);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saveVideoFile));
        activity.startActivityForResult(Intent.createChooser(intent, dialogTitle), registerCallback(callback));
    }

    /**
     * The post-increment returns the current counter and then advances it, so two calls in a row
     * return consecutive codes. A null callback still uses up a code but is not stored.
     */
    private static int registerCallback(ISDK.Callback<String> callback) {
        if(callbacks == null) {
            callbacks = new HashMap<>();
        }

        int i = requestCodeCounter ++;

        if(callback != null) {
            callbacks.put(i, callback);
        }
        return i;
    }

    /**
     * A plain prefix test of absolute paths. Null and missing files count as outside, so a missing
     * file goes to the copy branch, where opening it throws FileNotFoundException.
     */
    private static boolean isInExternalStorage(File file) {
        return (file != null) && file.exists() && file.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
