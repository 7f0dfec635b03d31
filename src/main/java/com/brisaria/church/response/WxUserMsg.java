package com.brisaria.church.response;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * WeChat's user profile (/sns/userinfo). sex is "1" for male.
 */
@Setter
@Getter
@ToString
public class WxUserMsg {
    private String openid;
    private String nickname;
    private String sex;
    private String city;
    private String headimgurl;
    private String unionid;
}
