/*
 * Singleton that hashes text to a hex string: the text is encoded as UTF-8, hashed with MD5 and
 * written out as two hex digits per byte.
 */
package app.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests used to sign requests.
 */
public final class CryptoUtility {

    private static final CryptoUtility INSTANCE = new CryptoUtility();

    public static CryptoUtility getInstance() {
        return INSTANCE;
    }

    private CryptoUtility() {
    }

    /** MD5 of the UTF-8 text as 32 lower-case hex digits. */
    public String getMD5EncryptString(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte yields its high four bits and then its low four bits as one hex digit
                // each. So the byte -1 gives "ff" and the byte 10 gives "0a"; the leading zero
                // keeps every byte at two digits.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
