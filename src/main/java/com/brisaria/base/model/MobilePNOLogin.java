package com.brisaria.base.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Request body of the phone number + password login.
 */
@Getter
@Setter
public class MobilePNOLogin {
    private String phoneNO;
    private String pwd;

    public MobilePNOLogin() {
    }

    public MobilePNOLogin(String phoneNO, String pwd) {
        this.phoneNO = phoneNO;
        this.pwd = pwd;
    }
}
