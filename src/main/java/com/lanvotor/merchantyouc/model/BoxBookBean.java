/*
 * Pairs an id with a book_no, both kept as text through plain getters and setters.
 */
package com.lanvotor.merchantyouc.model;

public class BoxBookBean {
    private String book_no;
    private String id;

    public String getBook_no() {
        return book_no;
    }

    public void setBook_no(String book_no) {
        this.book_no = book_no;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
