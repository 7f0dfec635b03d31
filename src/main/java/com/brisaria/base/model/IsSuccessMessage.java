package com.brisaria.base.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Server answer that tells whether a request went through, with a message when it did not.
 */
@Getter
@Setter
public class IsSuccessMessage {
    private boolean success;
    private String message;
}
