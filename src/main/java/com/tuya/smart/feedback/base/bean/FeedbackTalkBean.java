/*
 * Data holder for one feedback thread: a title and a creation time on top of the inherited
 * hdId/hdType target.
 */
package com.tuya.smart.feedback.base.bean;

/**
 * One feedback thread, titled with its latest message.
 */
public class FeedbackTalkBean extends FeedbackBean {
    private String title;
    private long ctime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
