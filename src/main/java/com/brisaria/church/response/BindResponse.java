package com.brisaria.church.response;

import lombok.Getter;
import lombok.Setter;

/**
 * Reply to binding a QQ or WeChat account: the new user's id, or an error text.
 */
@Setter
@Getter
public class BindResponse {
    private boolean success;
    private String error;
    private long id;
}
