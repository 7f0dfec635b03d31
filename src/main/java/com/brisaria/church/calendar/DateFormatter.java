/*
 * Passes a day's small-class list straight through from LunarCalendar, so callers get that
 * instance's list, which is refilled on each call.
 */
package com.brisaria.church.calendar;

import com.brisaria.church.calendar.model.SmallClassTimes;

import java.util.List;

public class DateFormatter {

    public List<SmallClassTimes> getSmallClassTimes(LunarCalendar lc) {
        return lc.getCanOrderSmallClassList();
    }

}
