/*
 * Stores the parts of a calendar date and time as separate ints, along with display flags, a
 * holiday and a title. The formatting methods assemble zero-padded text from those parts.
 * getTimeLong turns the full text into a number through DateUtils.getTime. No value is
 * range-checked: setters accept any int, and %02d only pads, so a minute of 120 prints as 120.
 */
package com.lanvotor.merchantyouc.model;

import com.lanvotor.merchantyouc.util.DateUtils;

public class DateEntity {

    /**
     * The year is never padded. With year 7, month 3 and day 5, toString gives 7-03-05.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private String holiday;// 节日
    private boolean isNoTime;// 是否没有时分
    private boolean isNoDate;// 是否没有天
    private boolean isForever;// 是否永久
    private boolean isOverdue;// 是否过期
    private boolean isSelect;// 是否选中
    private boolean isCurrentDay;// 是否是当天
    private boolean isPress;// 是否按下
    private String title;


    public boolean isNoTime() {
        return isNoTime;
    }

    public boolean isNoDate() {
        return isNoDate;
    }

    public void setNoDate(boolean noDate) {
        isNoDate = noDate;
    }

    public void setNoTime(boolean noTime) {
        isNoTime = noTime;
    }

    public boolean isForever() {
        return isForever;
    }

    public void setForever(boolean forever) {
        isForever = forever;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public boolean isOverdue() {
        return isOverdue;
    }

    public void setOverdue(boolean overdue) {
        isOverdue = overdue;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isCurrentDay() {
        return isCurrentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        isCurrentDay = currentDay;
    }

    public boolean isPress() {
        return isPress;
    }

    public void setPress(boolean press) {
        isPress = press;
    }

    @Override
    public String toString() {
        // Gives the date only and leaves out hour and minute. For month 3 and day 5 the result
        // ends in -03-05.
        return getYear() + "-" + String.format("%02d", getMonth()) + "-" + String.format("%02d", getDay());
    }


    /**
     * Builds date and time as year-MM-dd HH:mm. With year 7, month 3, day 5, hour 9 and minute 4,
     * it gives 7-03-05 09:04. getTimeLong depends on exactly this layout.
     */
    public String getAllString() {
        return getYear() + "-" + String.format("%02d", getMonth()) + "-" + String.format("%02d", getDay()) + " " + String.format("%02d", getHour()) + ":" + String.format("%02d", getMin());
    }

    /**
     * Returns the time as HH:mm text, for example 09:04, not a number. Use getTimeLong for a
     * numeric value.
     */
    public String getTime() {
        return String.format("%02d", getHour()) + ":" + String.format("%02d", getMin());
    }

    /**
     * Same as getAllString but without the year and its dash, for example 03-05 09:04.
     */
    public String getNoYearString() {
        return String.format("%02d", getMonth()) + "-" + String.format("%02d", getDay()) + " " + String.format("%02d", getHour()) + ":" + String.format("%02d", getMin());
    }

    /**
     * Hands the getAllString text to DateUtils.getTime, so the returned long depends entirely on
     * how that method parses the string.
     */
    public long getTimeLong() {
        return DateUtils.getTime(getAllString());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
