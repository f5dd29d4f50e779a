/*
 * Process-wide singleton caching the order screen's goods and package lists for one room and shop.
 * Call setIDs before reading, because it empties both lists when either id changes. Setters and
 * getters copy the lists. Every method is synchronized on the instance, so a clear cannot
 * interleave with a set or a read.
 */
package com.lanvotor.merchantyouc.util;

import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.RowsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 点单页面的商品和套餐缓存（内存），按包厢和门店区分：setIDs 换了包厢或门店时清空缓存。
 * The lists are copied in and out, so a screen that clears its own list does not clear the cache.
 */
public class ShopDataManage {
    private static ShopDataManage instance;

    private String room_id;
    private String shop_id;
    private List<DataArrayBean> allGoodsData = new ArrayList<>();
    private List<RowsBean> packages = new ArrayList<>();

    private ShopDataManage() {
    }

    /**
     * Lazy creation is synchronized on the class, so two threads cannot create two instances.
     */
    public static synchronized ShopDataManage getInstance() {
        if (instance == null) {
            instance = new ShopDataManage();
        }
        return instance;
    }

    /**
     * 设置当前包厢和门店，与缓存的不同时清空缓存
     */
    public synchronized void setIDs(String room_id, String shop_id) {
        // Null ids count as equal to null, so a repeated call with the same ids keeps the cache.
        // For example, moving from room A to room B in the same shop empties both lists.
        if (!equals(this.room_id, room_id) || !equals(this.shop_id, shop_id)) {
            allGoodsData.clear();
            packages.clear();
        }
        this.room_id = room_id;
        this.shop_id = shop_id;
    }

    public synchronized List<DataArrayBean> getAllGoodsData() {
        return new ArrayList<>(allGoodsData);
    }

    public synchronized void setAllGoodsData(List<DataArrayBean> data) {
        // A fresh list replaces the field rather than clearing the old one, so a list handed out
        // earlier is not touched. Null stores an empty list. The copy is shallow, so the beans
        // themselves are shared.
        List<DataArrayBean> copy = new ArrayList<>();
        if (data != null) {
            copy.addAll(data);
        }
        allGoodsData = copy;
    }

    public synchronized List<RowsBean> getPackages() {
        return new ArrayList<>(packages);
    }

    public synchronized void setPackages(List<RowsBean> data) {
        List<RowsBean> copy = new ArrayList<>();
        if (data != null) {
            copy.addAll(data);
        }
        packages = copy;
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
