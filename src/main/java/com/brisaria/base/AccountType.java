/*
 * Turns an account-type name into its constant, and falls back to phone when the name matches
 * none.
 */
package com.brisaria.base;

public enum AccountType {
    qq,
    wechat,
    phone;

    public static AccountType getByName(String name) {
        if (name != null) {
            AccountType[] types = values();
            int typesLen = types.length;
            for (int i = 0; i < typesLen; i++) {
                AccountType type = types[i];
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        // Both null input and any name without an exact, case-sensitive match end here, so callers
        // never receive null.
        return phone;
    }
}
