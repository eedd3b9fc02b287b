package com.example.binzhoutraffic.model;

/**
 * One entry of a fixed-content list: message id and title.
 */
public class FixedContentClass {
    private String msgId;
    private String msgTitle;

    public FixedContentClass(String msgId, String msgTitle) {
        this.msgId = msgId;
        this.msgTitle = msgTitle;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }
}
