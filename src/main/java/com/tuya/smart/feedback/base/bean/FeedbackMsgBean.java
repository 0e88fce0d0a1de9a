/*
 * Data holder for one feedback message: its text, the contact the user left and a creation time,
 * added to the hdId/hdType target it inherits.
 */
package com.tuya.smart.feedback.base.bean;

/**
 * One feedback message and the contact the user left.
 */
public class FeedbackMsgBean extends FeedbackBean {
    /**
     * Message text; FeedbackListActivity shows it as a row.
     */
    private String content;
    private String contact;
    private long ctime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
