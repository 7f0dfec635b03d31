package com.brisaria.base.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Request body of the password reset: phone number, new password and the SMS verify code.
 */
@Getter
@Setter
public class PhonePwdChange {
    private String phoneNO;
    private String pwd;
    private String verifyCode;

    public PhonePwdChange() {
    }

    public PhonePwdChange(String phoneNO, String pwd, String verifyCode) {
        this.phoneNO = phoneNO;
        this.pwd = pwd;
        this.verifyCode = verifyCode;
    }
}
