/*
 * Records one entry as a creation time kept as text, an int statue with its statue_name text, and
 * an isLight flag. Every value is stored as given. Nothing here ties statue_name to statue.
 */
package com.lanvotor.merchantyouc.model;

public class DepositProgressBean {
    private String create_time;
    private int statue;
    private String statue_name;
    /**
     * Defaults to false until setLight is called.
     */
    private boolean isLight;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public String getStatue_name() {
        return statue_name;
    }

    public void setStatue_name(String statue_name) {
        this.statue_name = statue_name;
    }

    public boolean isLight() {
        return isLight;
    }

    public void setLight(boolean light) {
        isLight = light;
    }
}
