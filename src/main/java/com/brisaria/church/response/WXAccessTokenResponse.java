package com.brisaria.church.response;

import lombok.Getter;
import lombok.Setter;

/**
 * WeChat's OAuth token reply; errcode is 0 when the token is valid.
 */
@Setter
@Getter
public class WXAccessTokenResponse {
    private String access_token;
    private String refresh_token;
    private String openid;
    private String unionid;
    private int errcode;
}
