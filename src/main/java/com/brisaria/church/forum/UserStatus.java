/*
 * Two-valued enum whose constants are Chinese status labels.
 */
package com.brisaria.church.forum;

public enum UserStatus {
    会员, 非会员
}
