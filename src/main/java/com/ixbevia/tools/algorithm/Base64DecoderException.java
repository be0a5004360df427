package com.ixbevia.tools.algorithm;

/**
 * Thrown by {@link Base64#decode(String)} when its input is not valid Base64.
 */
public class Base64DecoderException extends Exception {
    private static final long serialVersionUID = 1L;

    public Base64DecoderException() {
        super();
    }

    public Base64DecoderException(String message) {
        super(message);
    }
}
