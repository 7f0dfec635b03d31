/*
 * Bundles success and register flags with a WXAccessTokenResponse and a Student.
 * ChurchService.getWeixinAccessToken delivers this object to its callback.
 */
package com.brisaria.church.response;

import com.brisaria.church.model.Student;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class WXAccessTokenResponseWrapper {
    private boolean success;
    private boolean register;
    private WXAccessTokenResponse wxAccessTokenResponse;
    private Student student;
}
