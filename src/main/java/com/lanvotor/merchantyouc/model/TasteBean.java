package com.lanvotor.merchantyouc.model;

/**
 * One flavour of a goods and how many of the goods take it.
 */
public class TasteBean {
    private String flavor;
    private int quantity;
    private boolean select;

    public String getFlavor() {
        return flavor;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
