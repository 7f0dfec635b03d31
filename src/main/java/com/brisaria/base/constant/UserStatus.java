/*
 * Two user states, 会员 and 非会员, with ordinals 0 and 1.
 */
package com.brisaria.base.constant;

public enum UserStatus {
    会员,
    非会员
}
