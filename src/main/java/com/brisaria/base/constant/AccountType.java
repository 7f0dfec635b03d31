/*
 * Account kinds; fromName returns the constant whose name matches exactly, and phone for null or
 * unmatched names.
 */
package com.brisaria.base.constant;

public enum AccountType {
    qq,
    wechat,
    phone;


    public static AccountType fromName(String name) {
        if (name != null) {
            for (AccountType t : AccountType.values()) {
                if (t.name().equals(name)) {
                    return t;
                }
            }
        }
        return phone;
    }
}
