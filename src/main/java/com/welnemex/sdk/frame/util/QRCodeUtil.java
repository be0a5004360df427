/*
 * Encodes a text into a black-on-white ARGB bitmap with ZXing and decodes such a bitmap back into
 * text. Both directions use UTF-8, and both log a failure and return null.
 */
package com.welnemex.sdk.frame.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixbevia.tools.log.BlackLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * Writes a text into a QR code bitmap and reads it back.
 */
public class QRCodeUtil {
    private static final String TAG = "QRCodeUtil";

    /**
     * A black-on-white QR code of the text, or null when the text is empty or cannot be encoded.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        // A zero or negative size is rejected before a width * height pixel array is allocated.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // MARGIN is the quiet zone around the code, counted in modules; 1 keeps it narrow but
            // present.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major pixel array: pixel (x, y) sits at y * width + x, so in a 200-wide bitmap
            // (3, 2) is index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "createQRCodeBitmap -> " + e);
            return null;
        }
    }

    /**
     * The text of the QR code in the bitmap, or null when none is found.
     */
    public static String parseInfoFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            // Copies all pixels with the bitmap width as the stride, the same row-major layout
            // that RGBLuminanceSource reads.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            // TRY_HARDER makes the reader spend more time searching the image for a code.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            // decode throws when no code is found or it cannot be read, and the catch below turns
            // that into null.
            Result result = new QRCodeReader().decode(binaryBitmap, hints);
            return result.getText();
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "parseInfoFromBitmap -> " + e);
            return null;
        }
    }
}
