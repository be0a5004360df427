package com.welnemex.sdk.frame.util;

/**
 * Finds the number inside a store's localized price, e.g. "₩1,200" or "1,200 ₩".
 */
public class StringFormat {

    /**
     * Where the number starts when the text begins with a currency mark ("₩1,200" gives 1);
     * -1 when the text begins with a digit or holds none.
     */
    public static int startNumIndex(String text) {
        if (text == null || text.isEmpty() || Character.isDigit(text.charAt(0))) {
            return -1;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Where the number ends (the index after its last digit; "1,200 ₩" gives 5); the text's length when it holds
     * no digit.
     */
    public static int endNumIndex(String text) {
        if (text == null) {
            return 0;
        }
        for (int i = text.length() - 1; i >= 0; i--) {
            if (Character.isDigit(text.charAt(i))) {
                return i + 1;
            }
        }
        return text.length();
    }
}
