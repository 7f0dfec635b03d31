/*
 * Builds one calendar grid cell per position for a month offset from the current month, using a
 * LunarCalendar per day to find class data. The constructor fixes the grid's first day.
 * setCategory must be called before getView, because getView switches on the category and a switch
 * on a null enum throws NullPointerException.
 */
package com.brisaria.church.calendar;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaria.church.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarTableCellProvider {

    private long firstDayMillis = 0;
    private DateFormatter formatter;
    private CouponCategory category;

    public CalendarTableCellProvider(int monthOffset) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MONTH, monthOffset);
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);//0-base
        Calendar firstDay = new GregorianCalendar(year, month, 1);
        // Steps back DAY_OF_WEEK days from the 1st (Sunday is 1). Example: a 1st on Wednesday (4)
        // goes back 4 days to the previous Saturday, and getView adds one day, so position 0 is
        // that week's Sunday.
        firstDay.add(Calendar.DAY_OF_MONTH, -firstDay.get(Calendar.DAY_OF_WEEK));
        firstDayMillis = firstDay.getTimeInMillis();
        formatter = new DateFormatter();
    }

    public View getView(int position, LayoutInflater inflater, ViewGroup container) {
        // Position p shows firstDayMillis plus p+1 whole days, so positions run day by day from
        // the Sunday of the first row.
        LunarCalendar lc = new LunarCalendar(firstDayMillis + (position + 1) * LunarCalendar.DAY_MILLIS);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.calendar_table_row_cell, container, false);
        TextView textGreg = (TextView) view.findViewById(R.id.text_gregdate);
        ImageView flag = (ImageView) view.findViewById(R.id.flag);
        // 该格子的日期不属于当前显示的月份
        boolean nextMonth = position < 7 ? lc.getGregorianDate(Calendar.DAY_OF_MONTH) > 7 : position > 8 && lc.getGregorianDate(Calendar.DAY_OF_MONTH) < position - 7 - 6;
        textGreg.setText(String.valueOf(lc.getGregorianDate(Calendar.DAY_OF_MONTH)));
        Resources res = container.getResources();
        switch (category) {
            case 大课:
                if (lc.haveBigClass() != null) {//该日期是否有大课
                    if (!lc.isBeforeToday() && !nextMonth) {//大课信息，显示在今天之后，并同一月才显示
                        view.setBackgroundResource(R.drawable.lesson_normal);
                        flag.setImageResource(R.drawable.big_lesson);//大课的标识
                    }
                }
                break;
            case 小课:
                // getCanOrderSmallClassList is evaluated first on every path through this
                // condition, and that call also sets the flag that isHaveSmallClass reads below.
                if (lc.getCanOrderSmallClassList().isEmpty() || lc.isBeforeToday() || nextMonth) {//该日期是否有小课
                    view.setBackgroundResource(R.drawable.day_bg);//小课不可预约
                } else {//小课可预约
                    if (lc.isHaveSmallClass()) {//该日期的小课是否已经预约
                        view.setBackgroundResource(R.drawable.lesson_normal);
                        flag.setImageResource(R.drawable.big_lesson);//预约过的小课的标识
                    } else {
                        view.setBackgroundResource(R.drawable.lesson_normal);//未预约的小课
                    }
                }
                break;
        }


        // Later background calls win: today's background overrides the category styling, and the
        // out-of-month styling overrides both.
        if (lc.isToday()) {
            view.setBackgroundResource(R.drawable.day_today_bg);
        }
        if (nextMonth) {
            view.setBackgroundResource(R.drawable.day_no_focus);
            view.setFocusable(false);
            textGreg.setTextColor(res.getColor(R.color.year));
        }

        view.setTag(lc);
        return view;
    }

    public void setCategory(CouponCategory category) {
        this.category = category;
    }
}
