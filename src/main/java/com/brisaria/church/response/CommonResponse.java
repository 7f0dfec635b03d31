/*
 * A success flag and a message, with Lombok-generated getters and setters.
 */
package com.brisaria.church.response;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class CommonResponse {
    private boolean success;
    private String message;
}
