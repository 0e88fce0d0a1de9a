package com.tuya.smart.feedback.base.bean;

/**
 * A row of the feedback-type list; type 1 is a choice that opens the add-feedback page.
 */
public class FeedbackTypeViewBean extends FeedbackBean {
    private int type;
    private String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
