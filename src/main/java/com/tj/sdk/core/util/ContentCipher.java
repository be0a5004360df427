package com.tj.sdk.core.util;

import android.text.TextUtils;
import android.util.Base64;

import com.ixbevia.tools.log.BlackLog;

import java.nio.charset.StandardCharsets;

/**
 * Reversible cipher of the contents the sdk keeps outside its private storage
 * (account and order files, guest ids kept as QR codes): the text is mixed with a key and Base64-encoded.
 */
public class ContentCipher {

    private static final String TAG = "ContentCipher";
    private static final byte[] KEY = "tj.sdk.core#content".getBytes(StandardCharsets.UTF_8);

    private static byte[] mix(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ (i & 0xFF));
        }
        return out;
    }

    /**
     * @return the ciphered text, null for an empty text
     */
    public String encode(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return Base64.encodeToString(mix(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * @return the plain text, null for an empty or malformed text
     */
    public String decode(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new String(mix(Base64.decode(content.trim(), Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            BlackLog.showLogW(TAG, "decode -> " + e);
            return null;
        }
    }

    public String encrypt(String content) {
        return encode(content);
    }

    public String decrypt(String content) {
        return decode(content);
    }
}
