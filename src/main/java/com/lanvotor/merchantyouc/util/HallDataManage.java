/*
 * Holds the self-service hall's session in one process-wide instance: the logged-in user, the
 * login QR content, the hall settings and the chosen room. All of it lives only in fields, so
 * everything is lost when the process ends. isUserLogin is just a null check on the user. logout
 * clears the user and all five room fields but keeps loginUrl, menuSize, time and the discount
 * settings. Only getInstance is synchronized.
 */
package com.lanvotor.merchantyouc.util;

import com.lanvotor.merchantyouc.model.HallUserInfoBean;

/**
 * 自助大厅的运行数据，只保存在内存中：当前登录的用户、登录二维码地址、大厅设置和已选包厢。
 * The hall home screen fills the settings and the user (after the user scans the login QR);
 * the hall pages read them. logout() ends the user's session and forgets the chosen room.
 */
public class HallDataManage {
    /**
     * 默认无操作 60 秒后退出登录
     */
    private static final long DEFAULT_TIME = 60 * 1000L;

    private static HallDataManage instance;

    private HallUserInfoBean userInfoBean;
    private String loginUrl;
    private int menuSize;
    /**
     * logout leaves this unchanged; only setTime changes it.
     */
    private long time = DEFAULT_TIME;
    private String vip_price_limit;
    private boolean rewardDiscount;

    private String room_id;
    private String room_name;
    private String guide_graph;
    private String room_area_name;
    private String room_type_name;

    private HallDataManage() {
    }

    public static synchronized HallDataManage getInstance() {
        if (instance == null) {
            instance = new HallDataManage();
        }
        return instance;
    }

    /**
     * 是否有用户登录
     */
    public boolean isUserLogin() {
        // Setting a null user through setUserInfoBean also counts as logged out, but unlike logout
        // it leaves the chosen room in place.
        return userInfoBean != null;
    }

    public HallUserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public void setUserInfoBean(HallUserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
    }

    /**
     * 退出登录：清除用户和已选包厢
     */
    public void logout() {
        userInfoBean = null;
        // Room id, name and guide graph are cleared through setRoomData; the area and type names
        // have their own setters, so they are cleared directly.
        setRoomData(null, null, null);
        room_area_name = null;
        room_type_name = null;
    }

    /**
     * 登录二维码内容
     */
    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    /**
     * 大厅开放的功能菜单数，只有一个时大厅页面不能返回
     */
    public int getMenuSize() {
        return menuSize;
    }

    public void setMenuSize(int menuSize) {
        this.menuSize = menuSize;
    }

    /**
     * 无操作自动退出登录的时间（毫秒）
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * "1" 时会员价不参与优惠
     */
    public String getVip_price_limit() {
        return vip_price_limit;
    }

    public void setVip_price_limit(String vip_price_limit) {
        this.vip_price_limit = vip_price_limit;
    }

    /**
     * 会员折扣是否叠加
     */
    public boolean isRewardDiscount() {
        return rewardDiscount;
    }

    public void setRewardDiscount(boolean rewardDiscount) {
        this.rewardDiscount = rewardDiscount;
    }

    /**
     * 保存选中的包厢
     */
    public void setRoomData(String room_id, String room_name, String guide_graph) {
        // The area and type names are not touched here, so unless the caller sets them separately
        // they keep the previous room's values.
        this.room_id = room_id;
        this.room_name = room_name;
        this.guide_graph = guide_graph;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getGuide_graph() {
        return guide_graph;
    }

    public String getRoom_area_name() {
        return room_area_name;
    }

    public void setRoom_area_name(String room_area_name) {
        this.room_area_name = room_area_name;
    }

    public String getRoom_type_name() {
        return room_type_name;
    }

    public void setRoom_type_name(String room_type_name) {
        this.room_type_name = room_type_name;
    }
}
