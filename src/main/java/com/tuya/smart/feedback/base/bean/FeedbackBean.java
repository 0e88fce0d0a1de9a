package com.tuya.smart.feedback.base.bean;

/**
 * What a feedback is about: the app (hdType 0) or a device (hdType 1, hdId its id).
 */
public class FeedbackBean {
    private String hdId;
    private int hdType;

    public String getHdId() {
        return hdId;
    }

    public void setHdId(String hdId) {
        this.hdId = hdId;
    }

    public int getHdType() {
        return hdType;
    }

    public void setHdType(int hdType) {
        this.hdType = hdType;
    }
}
