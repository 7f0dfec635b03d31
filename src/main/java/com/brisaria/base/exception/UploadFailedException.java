package com.brisaria.base.exception;

/**
 * Checked exception of the app's own code.
 */
public class UploadFailedException extends Exception {

    public UploadFailedException() {
    }

    public UploadFailedException(String message) {
        super(message);
    }
}
