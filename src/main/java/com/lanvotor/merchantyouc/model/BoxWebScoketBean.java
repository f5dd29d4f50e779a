/*
 * Pairs a HeaderBean with a single BoxStateBean.RoomDataBean, so one message carries one room
 * record using the same fields as the room list.
 */
package com.lanvotor.merchantyouc.model;

public class BoxWebScoketBean {

    private HeaderBean header;
    private BoxStateBean.RoomDataBean response;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public BoxStateBean.RoomDataBean getResponse() {
        return response;
    }

    public void setResponse(BoxStateBean.RoomDataBean response) {
        this.response = response;
    }
}
