/*
 * Turns a Gregorian date into the short label shown in a calendar cell. getLunarDate converts the
 * date with the platform Chinese calendar, then picks one label in a fixed order. A lunar festival
 * comes first, then New Year's Eve, then a solar holiday, then the month name on the first lunar
 * day, and otherwise the lunar day name built by getDayName. getLunarHoliday and getSolarHoliday
 * both key their tables on month * 100 + day.
 */
package com.lanvotor.merchantyouc.util;

import android.os.Build;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 农历日期与节日。The lunar date comes from the platform's Chinese calendar
 * (android.icu.util.ChineseCalendar, API 24 and up); older systems show only the solar holidays.
 */
public class LunarCalendar {
    /**
     * Indexed by lunar month minus one, so index 10 and 11 hold the eleventh and twelfth months.
     */
    private static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    /**
     * Indexed by day / 10. Days 1-9 give 0, 11-19 give 1 and 21-29 give 2. Day 30 returns before
     * this lookup.
     */
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    /**
     * Indexed by the units digit minus one. Multiples of ten would give -1, so getDayName returns
     * them before the lookup.
     */
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public LunarCalendar() {
    }

    /**
     * 公历日期对应的农历显示文字
     *
     * @param year  公历年
     * @param month 公历月（1-12）
     * @param day   公历日
     * @param isday true 时只返回农历日（如 "初八"）；false 时节日优先，农历初一显示月份（如 "正月"）
     */
    public String getLunarDate(int year, int month, int day, boolean isday) {
        // The solar holiday is looked up before the API check because it is all that older systems
        // can show. With isday the lookup is skipped, since only the day name is wanted.
        String solarHoliday = isday ? null : getSolarHoliday(month, day);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return solarHoliday == null ? "" : solarHoliday;
        }
        // Fixing the time at noon in the same zone the Chinese calendar uses keeps the instant
        // well inside one civil day. clear() first resets every other field, milliseconds
        // included.
        Calendar solar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        solar.clear();
        solar.set(year, month - 1, day, 12, 0, 0);
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(
                android.icu.util.TimeZone.getTimeZone("Asia/Shanghai"), android.icu.util.ULocale.CHINA);
        lunar.setTimeInMillis(solar.getTimeInMillis());
        // ICU months are zero-based, so +1 gives 1-12 to match MONTH_NAMES and the holiday keys. A
        // leap month repeats the same number, with IS_LEAP_MONTH set.
        int lunarMonth = lunar.get(android.icu.util.ChineseCalendar.MONTH) + 1;
        int lunarDay = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        boolean leap = lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
        if (isday) {
            return getDayName(lunarDay);
        }
        // Festivals and 除夕 apply only to ordinary months, so day 5 of a leap fifth month is not
        // labelled 端午节.
        if (!leap) {
            String lunarHoliday = getLunarHoliday(lunarMonth, lunarDay);
            if (lunarHoliday != null) {
                return lunarHoliday;
            }
            // The twelfth month ends on day 29 or 30, so instead of testing a fixed day the code
            // steps one day ahead and checks for day 1 of month 0. For example, 腊月廿九 of a short
            // month is followed by 正月初一, so it gives 除夕. The add changes lunar, but lunarMonth and
            // lunarDay were read before it.
            if (lunarMonth == 12) {
                // 除夕：第二天是正月初一
                lunar.add(android.icu.util.ChineseCalendar.DAY_OF_MONTH, 1);
                if (lunar.get(android.icu.util.ChineseCalendar.MONTH) == 0
                        && lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH) == 1) {
                    return "除夕";
                }
            }
        }
        if (solarHoliday != null) {
            return solarHoliday;
        }
        // For example, the first day of a leap fourth month gives "闰四月".
        if (lunarDay == 1) {
            return (leap ? "闰" : "") + MONTH_NAMES[lunarMonth - 1];
        }
        return getDayName(lunarDay);
    }

    /**
     * 农历日名称：初一 … 初十、十一 … 二十、廿一 … 三十
     */
    private String getDayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // Examples: day 23 gives DAY_TENS[2] + DAY_UNITS[2] = 廿三, day 5 gives 初五 and day 15 gives
        // 十五.
        return DAY_TENS[day / 10] + DAY_UNITS[(day % 10) - 1];
    }

    private String getLunarHoliday(int month, int day) {
        // For example, lunar month 8, day 15 gives key 815, which maps to 中秋节.
        switch (month * 100 + day) {
            case 101:
                return "春节";
            case 115:
                return "元宵节";
            case 505:
                return "端午节";
            case 707:
                return "七夕";
            case 815:
                return "中秋节";
            case 909:
                return "重阳节";
            case 1208:
                return "腊八节";
            default:
                return null;
        }
    }

    private String getSolarHoliday(int month, int day) {
        // Same key scheme with the Gregorian month 1-12, so October 1 gives 1001.
        switch (month * 100 + day) {
            case 101:
                return "元旦";
            case 214:
                return "情人节";
            case 308:
                return "妇女节";
            case 501:
                return "劳动节";
            case 601:
                return "儿童节";
            case 801:
                return "建军节";
            case 910:
                return "教师节";
            case 1001:
                return "国庆节";
            case 1225:
                return "圣诞节";
            default:
                return null;
        }
    }
}
