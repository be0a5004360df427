/*
 * encode packs each three bytes into a 24-bit number and emits four 6-bit alphabet characters,
 * padding a trailing one or two bytes with "==" or "=". decode filters the text into 6-bit values,
 * checks count and padding, then reverses the packing, writing three bytes per four values and one
 * or two for a final group of two or three.
 */
package com.ixbevia.tools.algorithm;

/**
 * Standard Base64 (RFC 4648 alphabet, padded, one line). Decoding skips white space and
 * rejects any other character outside the alphabet.
 */
public class Base64 {
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Indexed by character code; -1 marks every ASCII character outside the alphabet, and codes of
     * 128 or above are rejected before lookup.
     */
    private static final int[] DECODABET = new int[128];

    static {
        java.util.Arrays.fill(DECODABET, -1);
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODABET[ALPHABET[i]] = i;
        }
    }

    public static String encode(byte[] source) {
        if (source == null) {
            return "";
        }
        // Four characters per started 3-byte group, e.g. 5 bytes give (5+2)/3*4 = 8.
        StringBuilder sb = new StringBuilder(((source.length + 2) / 3) * 4);
        int i = 0;
        while (i + 2 < source.length) {
            int n = ((source[i] & 0xff) << 16) | ((source[i + 1] & 0xff) << 8) | (source[i + 2] & 0xff);
            sb.append(ALPHABET[(n >>> 18) & 0x3f]).append(ALPHABET[(n >>> 12) & 0x3f])
                    .append(ALPHABET[(n >>> 6) & 0x3f]).append(ALPHABET[n & 0x3f]);
            i += 3;
        }
        int rest = source.length - i;
        if (rest == 1) {
            // One byte left, e.g. 0x4d: n>>>18 is 19 ('T') and (n>>>12)&0x3f is 16 ('Q'), giving
            // "TQ==".
            int n = (source[i] & 0xff) << 16;
            sb.append(ALPHABET[(n >>> 18) & 0x3f]).append(ALPHABET[(n >>> 12) & 0x3f]).append("==");
        } else if (rest == 2) {
            int n = ((source[i] & 0xff) << 16) | ((source[i + 1] & 0xff) << 8);
            sb.append(ALPHABET[(n >>> 18) & 0x3f]).append(ALPHABET[(n >>> 12) & 0x3f])
                    .append(ALPHABET[(n >>> 6) & 0x3f]).append('=');
        }
        return sb.toString();
    }

    public static byte[] decode(String s) throws Base64DecoderException {
        if (s == null) {
            throw new Base64DecoderException("null input");
        }
        // collect the alphabet characters, stop at padding
        int[] values = new int[s.length()];
        int count = 0;
        int padding = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            if (c == '=') {
                padding++;
                continue;
            }
            // An alphabet character after any '=' is rejected, so padding can only end the data.
            if (padding > 0) {
                throw new Base64DecoderException("data after padding at " + i);
            }
            int v = c < 128 ? DECODABET[c] : -1;
            if (v < 0) {
                throw new Base64DecoderException("bad character '" + c + "' at " + i);
            }
            values[count++] = v;
        }
        // A lone leftover value carries only 6 bits and cannot form a byte; with padding, values
        // plus '=' must fill whole groups of four, e.g. 3 values and one '=' pass, 3 values and
        // two '=' fail. Unpadded input is accepted.
        if (count % 4 == 1 || padding > 2 || (padding > 0 && (count + padding) % 4 != 0)) {
            throw new Base64DecoderException("bad length");
        }
        // count*3/4 rounds down to the exact output size: 4 values give 3 bytes, 3 give 2, 2 give
        // 1.
        byte[] out = new byte[count * 3 / 4];
        int o = 0;
        int i = 0;
        while (i + 3 < count) {
            int n = (values[i] << 18) | (values[i + 1] << 12) | (values[i + 2] << 6) | values[i + 3];
            // The byte cast keeps the low 8 bits of each shift, splitting the 24 bits back into
            // three bytes.
            out[o++] = (byte) (n >> 16);
            out[o++] = (byte) (n >> 8);
            out[o++] = (byte) n;
            i += 4;
        }
        int rest = count - i;
        if (rest == 2) {
            int n = (values[i] << 18) | (values[i + 1] << 12);
            out[o++] = (byte) (n >> 16);
        } else if (rest == 3) {
            int n = (values[i] << 18) | (values[i + 1] << 12) | (values[i + 2] << 6);
            out[o++] = (byte) (n >> 16);
            out[o++] = (byte) (n >> 8);
        }
        return out;
    }
}
