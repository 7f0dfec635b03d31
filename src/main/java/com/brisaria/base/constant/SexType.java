/*
 * Two constants, 男 and 女, with ordinals 0 and 1.
 */
package com.brisaria.base.constant;

public enum SexType {
    男,
    女
}
