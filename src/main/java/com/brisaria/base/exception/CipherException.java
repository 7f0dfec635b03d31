package com.brisaria.base.exception;

/**
 * Checked exception of the app's own code.
 */
public class CipherException extends Exception {

    public CipherException() {
    }

    public CipherException(String message) {
        super(message);
    }
}
