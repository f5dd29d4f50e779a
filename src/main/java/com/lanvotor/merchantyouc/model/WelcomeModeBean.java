/*
 * Plain data holder for one welcome template, made of an id, a name, a title and the content text.
 * It is filled either field by field through the no-argument constructor and setters or all at
 * once; no field is checked, so any of them may be null.
 */
package com.lanvotor.merchantyouc.model;

/**
 * A welcome template chosen for a booking.
 */
public class WelcomeModeBean {
    private String content;
    private String id;
    private String name;
    private String title;

    public WelcomeModeBean() {
    }

    /**
     * The arguments come as id, name, title, content, which is not the order the fields are
     * declared in, and all four are strings.
     */
    public WelcomeModeBean(String id, String name, String title, String content) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
