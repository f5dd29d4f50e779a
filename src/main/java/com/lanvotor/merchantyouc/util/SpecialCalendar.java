/*
 * Calendar arithmetic for laying out a month: leap-year test, number of days in a month, and the
 * weekday on which the month starts. getDaysOfMonth and getWeekdayOfMonth store their results in
 * instance fields before returning them, so one instance carries state between calls.
 */
package com.lanvotor.merchantyouc.util;

import java.util.Calendar;

public class SpecialCalendar {

    private int daysOfMonth = 0;    //某月的天数

    private int dayOfWeek = 0;    //具体某一天是星期几


    public boolean isLeapYear(int year) {
        // Century years must divide by 400: 1900 gives false, 2000 gives true, and 2024 gives true
        // through the plain divide-by-4 test.
        return year % 100 == 0 ? year % 400 == 0 : year % 4 == 0;
    }

    public int getDaysOfMonth(boolean isLeapyear, int month) {
        // A month outside 1–12 matches no case, so the value left by the previous call is returned
        // (0 on a new instance).
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysOfMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysOfMonth = 30;
                break;
            case 2:
                if (isLeapyear) {
                    daysOfMonth = 29;
                } else {
                    daysOfMonth = 28;
                }

        }
        return daysOfMonth;
    }

    public int getWeekdayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // The month is 1-based here but Calendar months are 0-based, hence month - 1; the day is
        // fixed at 1.
        cal.set(year, month - 1, 1);
        // Calendar.DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so subtracting 1 yields 0 for
        // Sunday through 6 for Saturday.
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return dayOfWeek;
    }
}
