/*
 * Roles a person can hold: 答疑老师, 销售, 授课老师 and 歌手.
 */
package com.brisaria.church.constant;

public enum Role {
    答疑老师, 销售, 授课老师, 歌手,
}
