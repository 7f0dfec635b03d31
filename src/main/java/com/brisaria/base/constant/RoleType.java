/*
 * Four role kinds as constants, with ordinals 0 to 3 in declared order.
 */
package com.brisaria.base.constant;

public enum RoleType {
    答疑老师,
    销售,
    授课老师,
    歌手
}
