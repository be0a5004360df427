/*
 * Appends a time-stamped MAC signature to a URL. buildSignedUrl loads the shared static Mac
 * through initMac on first use. It then signs at most the first 255 characters of the URL followed
 * by the current epoch milliseconds. The MAC bytes are Base64-encoded with an external
 * 64-character table, URL-encoded and appended with the timestamp as the query parameters msgpad
 * and md. The Mac is created once under lock and then used under a lock on itself, because a Mac
 * instance is not thread-safe.
 */
package app.crypto;

import app.security.Base64Table;
import app.security.KeyProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.concurrent.Executors;

import javax.crypto.Mac;

public class UrlSigner {

    static {
        Executors.newFixedThreadPool(2);
    }

    public static final Object lock = new Object();

    public static Mac mac = null;

    public static String buildSignedUrl(String clearUrl) throws UnsupportedEncodingException {
        // The unlocked null check keeps the lock off the common path, and initMac checks again
        // while holding it.
        if (mac == null) {
            initMac(KeyProvider.FILE, "/NHNAPIGatewayKey.properties");
        }

        Mac sign = mac;

        String timeMilliSecondWithMsg = "";
        long timeMilliSec = 0;
        timeMilliSec += Calendar.getInstance().getTimeInMillis();
        timeMilliSecondWithMsg = String.valueOf(timeMilliSec);

        // Only a prefix is signed: a 300-character URL is cut to 255 characters before the
        // timestamp is added, while a 40-character URL is used whole.
        int cutLength = 255;
        if(clearUrl.length() < cutLength){
            cutLength = clearUrl.length();
        }
        String toGenerateMD = new StringBuilder().append(clearUrl.substring(0, cutLength)).append(timeMilliSecondWithMsg).toString();

        byte[] md = null;
        // doFinal both computes the MAC and resets the Mac, so concurrent callers must take turns
        // on the shared instance.
        synchronized (sign) {
            md = sign.doFinal(toGenerateMD.getBytes());
        }
        // Base64-encode the MAC
        int aLen = md.length;
        // Standard Base64 sizing: a 20-byte MAC gives 6 full groups, 2 leftover bytes and
        // 4*((20+2)/3)=28 output characters.
        int numFullGroups = aLen / 3;
        int numBytesInPartialGroup = aLen - 3 * numFullGroups;
        int resultLen = 4 * ((aLen + 2) / 3);
        StringBuffer result = new StringBuffer(resultLen);
        char[] const_table2 = Base64Table.table;
        int inCursor = 0;
        for (int i = 0; i < numFullGroups; i++) {
            int byte0 = md[inCursor++] & 0xff;
            int byte1 = md[inCursor++] & 0xff;
            int byte2 = md[inCursor++] & 0xff;
            result.append(const_table2[byte0 >> 2]);
            // Each 3-byte group becomes four 6-bit indices, and masking with 0x3f drops the bits
            // already used by the previous character.
            result.append(const_table2[(byte0 << 4) & 0x3f | (byte1 >> 4)]);
            result.append(const_table2[(byte1 << 2) & 0x3f | (byte2 >> 6)]);
            result.append(const_table2[byte2 & 0x3f]);
        }
        if (numBytesInPartialGroup != 0) {
            int byte0 = md[inCursor++] & 0xff;
            result.append(const_table2[byte0 >> 2]);
            // One leftover byte gives two characters plus "==", and two leftover bytes give three
            // characters plus "=".
            if (numBytesInPartialGroup == 1) {
                result.append(const_table2[(byte0 << 4) & 0x3f]);
                result.append("==");
            } else {
                int byte1 = md[inCursor++] & 0xff;
                result.append(const_table2[(byte0 << 4) & 0x3f | (byte1 >> 4)]);
                result.append(const_table2[(byte1 << 2) & 0x3f]);
                result.append('=');
            }
        }
        // Base64 output can contain '+', '/' and '=', which must be percent-encoded to stay a
        // single query value.
        String sig = URLEncoder.encode(result.toString(), "utf-8");

        StringBuilder generatedUrl = new StringBuilder();
        generatedUrl.setLength(0);
        // Uses '&' if the URL already has a query string and '?' otherwise, and appends the whole
        // URL even when only a prefix of it was signed.
        generatedUrl.append(clearUrl)
                .append((clearUrl.contains("?") ? "&" : "?"))
                .append("msgpad=").append(timeMilliSecondWithMsg)
                .append("&md=").append(sig);

        return generatedUrl.toString();
    }

    /**
     * Checks for null again while holding the lock, so concurrent first calls load the Mac only
     * once; once it is set, later calls keep it even when passed a different provider or location.
     */
    public static void initMac(KeyProvider keyProvider, String location) {
        synchronized (lock) {
            if (mac == null) {
                mac = keyProvider.loadMac(location);
            }
        }
    }
}
