package com.brisaria.base.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Request body of the phone registration. The id and nick name are left null by the register
 * screens; the server gives the id and the name is filled in later.
 */
@Getter
@Setter
public class MobilePhoneRegist {
    private Long id;
    private String phoneNO;
    private String nickName;
    private String verifyCode;
    private String pwd;

    public MobilePhoneRegist() {
    }

    public MobilePhoneRegist(Long id, String phoneNO, String nickName, String verifyCode, String pwd) {
        this.id = id;
        this.phoneNO = phoneNO;
        this.nickName = nickName;
        this.verifyCode = verifyCode;
        this.pwd = pwd;
    }
}
