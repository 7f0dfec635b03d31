package com.brisaria.base.exception;

/**
 * Checked exception of the app's own code.
 */
public class DatabaseException extends Exception {

    public DatabaseException() {
    }

    public DatabaseException(String message) {
        super(message);
    }
}
