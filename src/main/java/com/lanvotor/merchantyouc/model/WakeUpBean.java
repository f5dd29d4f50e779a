package com.lanvotor.merchantyouc.model;

/**
 * EventBus event: the app came back to the front (recordCode 1) or went to the back
 * (recordCode -1), or a voice or media button wake-up (type).
 */
public class WakeUpBean {
    private int recordCode;
    private int type;

    public int getRecordCode() {
        return recordCode;
    }

    public void setRecordCode(int recordCode) {
        this.recordCode = recordCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
