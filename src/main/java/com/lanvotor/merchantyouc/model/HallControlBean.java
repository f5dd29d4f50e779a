package com.lanvotor.merchantyouc.model;

/**
 * EventBus event of the self-service hall. type: 199 refresh the login code, 200 user logged in,
 * 201 user left, 202 member pay result (success, error_msg), 203 close the room page, 204 admin checked.
 */
public class HallControlBean {
    private String error_msg;
    private int type;
    private boolean success;

    public HallControlBean() {
    }

    public HallControlBean(int type) {
        this.type = type;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
