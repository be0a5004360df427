/*
 * Shared 64-entry lookup array indexed by a six-bit value; the class cannot be instantiated.
 */
package app.security;

/**
 * The Base64 alphabet (RFC 4648).
 */
public final class Base64Table {

    public static final char[] table = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private Base64Table() {
    }
}
