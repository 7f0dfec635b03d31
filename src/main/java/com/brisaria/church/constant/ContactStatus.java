/*
 * Four contact states, from not yet contacted to verification passed.
 */
package com.brisaria.church.constant;

public enum ContactStatus {
    尚未联系, 拒加好友, 等待验证, 通过验证
}
