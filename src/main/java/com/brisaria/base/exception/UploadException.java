package com.brisaria.base.exception;

/**
 * Checked exception of the app's own code.
 */
public class UploadException extends Exception {

    public UploadException() {
    }

    public UploadException(String message) {
        super(message);
    }
}
