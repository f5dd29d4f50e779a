/*
 * Forms a tree of entries: each MenusBean may hold more MenusBean objects in child_data, alongside
 * ids, a name, a URL text, two ints and two flags. A walk over the tree must stop where child_data
 * is null, because an entry built without setChild_data keeps null rather than an empty list.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

/**
 * A menu entry of the main grid and of the permission pages; child_data holds its sub menus.
 */
public class MenusBean {
    private List<MenusBean> child_data;
    private int count;
    private String custom_parentid;
    private String from_platform;
    private String id;
    private String is_custom;
    private String name;
    private String parentid;
    private String requester_url;
    /**
     * count and select are ints that default to 0, so an entry that was never set reads the same
     * as one set to 0.
     */
    private int select;
    /**
     * The accessors are isNew and setNew, which under JavaBeans naming form a property called
     * "new", while the field itself is named isNew; a mapper that reads fields and one that reads
     * accessors therefore see different names.
     */
    private boolean isNew;
    private boolean show;

    public List<MenusBean> getChild_data() {
        return child_data;
    }

    public void setChild_data(List<MenusBean> child_data) {
        this.child_data = child_data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCustom_parentid() {
        return custom_parentid;
    }

    public void setCustom_parentid(String custom_parentid) {
        this.custom_parentid = custom_parentid;
    }

    public String getFrom_platform() {
        return from_platform;
    }

    public void setFrom_platform(String from_platform) {
        this.from_platform = from_platform;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_custom() {
        return is_custom;
    }

    public void setIs_custom(String is_custom) {
        this.is_custom = is_custom;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getRequester_url() {
        return requester_url;
    }

    public void setRequester_url(String requester_url) {
        this.requester_url = requester_url;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
