package com.brisaria.base.model;

import com.brisaria.church.constant.Gender;

import lombok.Getter;
import lombok.Setter;

/**
 * Request body of the profile update: nick name, avatar (base64 with its extension), birth year,
 * sex, city and the optional F-code.
 */
@Getter
@Setter
public class EditStudentInfo {
    private long userId;
    private String nickName;
    private String photo;
    private String photoExt;
    private int yearOfBirth;
    private Gender sex;
    private String city;
    private String fCode;

    public EditStudentInfo() {
    }

    public EditStudentInfo(long userId, String nickName, String photo, String photoExt, int yearOfBirth,
                           Gender sex, String city, String fCode) {
        this.userId = userId;
        this.nickName = nickName;
        this.photo = photo;
        this.photoExt = photoExt;
        this.yearOfBirth = yearOfBirth;
        this.sex = sex;
        this.city = city;
        this.fCode = fCode;
    }
}
