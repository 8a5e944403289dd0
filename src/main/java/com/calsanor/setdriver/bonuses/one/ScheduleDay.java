package com.calsanor.setdriver.bonuses.one;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * One day of a shop's or bonus partner's schedule: its name, its hours as text, its day of the
 * week (Calendar.DAY_OF_WEEK), opening and closing in seconds from midnight, and whether it is a
 * day off.
 */
public class ScheduleDay implements Serializable {
    public String day;
    public String time;
    int day_week;
    int start;
    int end;
    int holiday;

    public String getDayMin() {
        return new DateFormatSymbols(new Locale("ru")).getShortWeekdays()[day_week];
    }

    public String getTime() {
        return time;
    }

    public int getDayWeek() {
        return day_week;
    }

    public boolean isHoliday() {
        return holiday == 1;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isToday(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_WEEK) == day_week;
    }
}
