package com.tj.sdk.core.thirdparty.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for WeChat share requests
 */
public class WechatUtil {

    private WechatUtil() {
    }

    /**
     * @param type kind of the share (text, img, music, video, webpage, appdata); the answer of WeChat carries it back
     * @return a transaction id unique to this request
     */
    public static String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * @param bitmap      picture (thumbnail) to send
     * @param needRecycle recycle the bitmap once compressed
     * @return the picture as PNG bytes
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return new byte[0];
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
