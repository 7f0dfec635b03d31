package com.brisaria.church.forum;

/**
 * Only 会员 shows the member icon in forum list rows.
 */
public enum MemberStatus
{
    会员, 非会员
}
