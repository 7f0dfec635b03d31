/*
 * Two sex constants whose names getType maps to English strings.
 */
package com.brisaria.church.constant;

public enum SexType {
    男,女;

    /**
     * Any other string yields "male"; a null type throws NullPointerException at the switch.
     */
    public static String getType(String type){
        String name = "male";
        switch (type){
            case "男":
                name = "male";
                break;
            case "女":
                name = "female";
                break;
        }
        return name;
    }
}
