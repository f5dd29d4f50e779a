/*
 * Holds an align text, a font size text and three String lists (start, end and font colors)
 * through plain get/set pairs.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class PictureIndexBean {
    private String align;
    /**
     * The start, end and font_color lists are stored and returned by reference, and nothing checks
     * that their lengths match; each is null until set.
     */
    private List<String> end;
    private List<String> font_color;
    private String font_size;
    private List<String> start;

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public List<String> getEnd() {
        return end;
    }

    public void setEnd(List<String> end) {
        this.end = end;
    }

    public List<String> getFont_color() {
        return font_color;
    }

    public void setFont_color(List<String> font_color) {
        this.font_color = font_color;
    }

    public String getFont_size() {
        return font_size;
    }

    public void setFont_size(String font_size) {
        this.font_size = font_size;
    }

    public List<String> getStart() {
        return start;
    }

    public void setStart(List<String> start) {
        this.start = start;
    }
}
