/*
 * Wraps one calendar day and matches it, by year, month and day in the default time zone, against
 * class schedules kept in static lists that all instances share. Big classes are found by first
 * match. Small classes are gathered into a per-instance list, and gathering also records whether
 * any of them is reserved, so isHaveSmallClass means something only after
 * getCanOrderSmallClassList has run.
 */
package com.brisaria.church.calendar;

import com.brisaria.church.calendar.model.OneBigClassTimes;
import com.brisaria.church.calendar.model.SmallClassTimes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LunarCalendar {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    public static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private Calendar gregorianDate;
    /**
     * Static, so every instance sees the same schedules; they must be filled before cells are
     * built, or no class markers appear.
     */
    public static List<OneBigClassTimes> bigClassTimeses = new ArrayList<>();
    public static List<SmallClassTimes> smallClassTimeses = new ArrayList<>();
    /**
     * Cleared and refilled on each getCanOrderSmallClassList call, so a caller holding the
     * returned list sees it change on the next call.
     */
    public List<SmallClassTimes> canOrderSmallClassList = new ArrayList<>();
    /**
     * Only getCanOrderSmallClassList assigns this, and only to true, so once a reserved same-day
     * entry is seen it stays true for this instance.
     */
    public boolean haveSmallClass = false;

    public LunarCalendar() {
        this(new Date());
    }

    public LunarCalendar(Calendar gregorianDate) {
        this(gregorianDate.getTimeInMillis());
    }

    public LunarCalendar(Date gregorianDate) {
        this(gregorianDate.getTime());
    }

    /**
     * Every other constructor ends here; the instant is held in a Calendar in the default time
     * zone.
     */
    public LunarCalendar(long gregorianDate) {
        this.gregorianDate = Calendar.getInstance();
        this.gregorianDate.setTimeInMillis(gregorianDate);
    }

    public List<SmallClassTimes> getCanOrderSmallClassList() {
        canOrderSmallClassList.clear();
        for (SmallClassTimes times : smallClassTimeses) {
            if (isSameDate(times.getDateLong())) {
                canOrderSmallClassList.add(times);
                if (times.isReserved()) {
                    haveSmallClass = true;
                }
            }
        }
        return canOrderSmallClassList;
    }

    public int getGregorianDate(int field) {
        return gregorianDate.get(field);
    }

    /**
     * Returns the first same-day big class, or null when none matches, which includes an empty
     * list.
     */
    public OneBigClassTimes haveBigClass() {
        OneBigClassTimes oneBigClassTimes = null;
        for (OneBigClassTimes times : bigClassTimeses) {
            if (isSameDate(times.getDateLong())) {
                return times;
            }
        }
        return oneBigClassTimes;
    }

    /**
     * True for any day before today. Example: with today the 10th, the 9th gives true, and so
     * does any day of an earlier month or year.
     */
    public boolean isBeforeToday() {
        Calendar today = Calendar.getInstance();
        return gregorianDate.get(Calendar.YEAR) < today.get(Calendar.YEAR) ||
                (gregorianDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && (gregorianDate.get(Calendar.MONTH) < today.get(Calendar.MONTH) ||
                (gregorianDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                gregorianDate.get(Calendar.DAY_OF_MONTH) < today.get(Calendar.DAY_OF_MONTH))));
    }

    public boolean isHaveSmallClass() {
        return haveSmallClass;
    }

    /**
     * Compares only year, month and day after placing both instants in the default time zone, so
     * the time of day is ignored; e.g. 09:00 and 21:30 on the same date match.
     */
    public boolean isSameDate(long dateLong) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLong);
        return gregorianDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && gregorianDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                gregorianDate.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH);
    }

    public boolean isToday() {
        Calendar today = Calendar.getInstance();
        return gregorianDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && gregorianDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                gregorianDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
    }

}
