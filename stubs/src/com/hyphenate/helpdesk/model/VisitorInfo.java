/*
 * Stand-in for the Hyphenate (Easemob) customer-service SDK (not served on a public Maven
 * repository): what the agent is told about the visitor.
 */
package com.hyphenate.helpdesk.model;

import java.io.Serializable;

public class VisitorInfo implements Serializable {

    private String nickName;

    public VisitorInfo nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getNickName() {
        return nickName;
    }
}
