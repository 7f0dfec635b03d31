/*
 * Lists two genders and maps a gender string to female for 女 and to male for any other non-null
 * string.
 */
package com.brisaria.church.constant;

public enum Gender {
    男, 女;

    public static String getType(String gender) {
        String genderType = "male";
        switch (gender) {
            case "女":
                genderType = "female";
                break;
            case "男":
                genderType = "male";
                break;
        }
        return genderType;
    }
}
