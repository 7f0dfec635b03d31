/*
 * Four role constants; declaration order fixes their ordinals 0 to 3.
 */
package com.brisaria.church.constant;

public enum RoleType {
    答疑老师,销售,授课老师,歌手;
}
