package com.brisaria.church.response;

import lombok.Getter;
import lombok.Setter;

/**
 * The order info signed by the server, ready for the Alipay SDK.
 */
@Setter
@Getter
public class SignResponse {
    private String orderInfo;
    private String sign;
}
