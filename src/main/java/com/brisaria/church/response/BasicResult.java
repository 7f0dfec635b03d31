package com.brisaria.church.response;

import lombok.Getter;
import lombok.Setter;

/**
 * A yes/no answer from the server with a message for the user.
 */
@Setter
@Getter
public class BasicResult {
    private boolean success;
    private String message;
}
