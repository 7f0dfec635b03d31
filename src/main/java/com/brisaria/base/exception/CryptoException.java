package com.brisaria.base.exception;

/**
 * Checked exception of the app's own code.
 */
public class CryptoException extends Exception {

    public CryptoException() {
    }

    public CryptoException(String message) {
        super(message);
    }
}
