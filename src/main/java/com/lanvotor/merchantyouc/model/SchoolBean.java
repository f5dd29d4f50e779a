/*
 * Holds one content record: title, author, label, type and type name, file and outside link urls,
 * view count, update time and a list of pictures. Every scalar value, including id, page_views and
 * update_time, is kept as a String, so any count or time comparison needs parsing by the caller.
 * Its picture list nests BodyImgsBean entries, each tying an image url and id to a full
 * ShopListBean. Nothing is set at construction, so every field stays null until its setter runs.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class SchoolBean {
    private String author;
    /**
     * Null until setBody_imgs is called; getBody_imgs hands back this same list object, so changes
     * made through it show in the bean.
     */
    private List<BodyImgsBean> body_imgs;
    private ExtendParams extend_params;
    private String file_url;
    private String id;
    private String label;
    private String outside_link;
    /**
     * A String, not a number: a value such as "120" must be parsed before it is added to or
     * compared numerically.
     */
    private String page_views;
    private String title;
    private String type;
    private String type_name;
    /**
     * Kept as the text it was given; no date format is checked or imposed here.
     */
    private String update_time;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public List<BodyImgsBean> getBody_imgs() {
        return body_imgs;
    }

    public void setBody_imgs(List<BodyImgsBean> body_imgs) {
        this.body_imgs = body_imgs;
    }

    public ExtendParams getExtend_params() {
        return extend_params;
    }

    public void setExtend_params(ExtendParams extend_params) {
        this.extend_params = extend_params;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOutside_link() {
        return outside_link;
    }

    public void setOutside_link(String outside_link) {
        this.outside_link = outside_link;
    }

    public String getPage_views() {
        return page_views;
    }

    public void setPage_views(String page_views) {
        this.page_views = page_views;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Static nested, so it can be built without a SchoolBean; each entry carries its own shop
     * record.
     */
    public static class BodyImgsBean {
        private String id;
        private ShopListBean shopListBean;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public ShopListBean getShopListBean() {
            return shopListBean;
        }

        public void setShopListBean(ShopListBean shopListBean) {
            this.shopListBean = shopListBean;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
