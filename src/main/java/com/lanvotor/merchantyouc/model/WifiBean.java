/*
 * Carries a Wi-Fi setting (ssid and password) for the device identified by mac, together with
 * time, branch and cmd strings, and holds the reply's success value. The six-argument constructor
 * fills the outgoing fields and leaves success null; only setSuccess fills it. All fields are
 * unchecked strings.
 */
package com.lanvotor.merchantyouc.model;

/**
 * Wi-Fi setting sent to a microphone base as JSON, and its reply (success).
 */
public class WifiBean {
    private String success;
    private String mac;
    private String ssid;
    private String password;
    private String time;
    private String branch;
    private String cmd;

    public WifiBean() {
    }

    /**
     * All six parameters are strings, so swapping two of them, such as ssid and password or time
     * and branch, still compiles and sends wrong values.
     */
    public WifiBean(String mac, String ssid, String password, String time, String branch, String cmd) {
        this.mac = mac;
        this.ssid = ssid;
        this.password = password;
        this.time = time;
        this.branch = branch;
        this.cmd = cmd;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
