/*
 * The two class kinds a calendar cell can be styled for; CalendarTableCellProvider switches on
 * them.
 */
package com.brisaria.church.calendar;

public enum CouponCategory {
    大课,
    小课
}
