/*
 * Plain data holder for one week entry: a numeric id, a display name and a selection flag, each
 * read and written through a getter and setter.
 */
package com.lanvotor.merchantyouc.model;

public class WeekBean {
    private int week_id;
    private String week_name;
    /**
     * Defaults to false until setSelect is called.
     */
    private boolean isSelect;


    public int getWeek_id() {
        return week_id;
    }

    public void setWeek_id(int week_id) {
        this.week_id = week_id;
    }

    public String getWeek_name() {
        return week_name;
    }

    public void setWeek_name(String week_name) {
        this.week_name = week_name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
