/*
 * Weekday names from Sunday through Saturday; ordinal 0 is Sunday.
 */
package com.brisaria.church.calendar;

/**
 * [ 周 ]
 */
public enum Week {
    星期日, 星期一, 星期二, 星期三, 星期四, 星期五, 星期六
}
