/*
 * Stand-in for the Tuya smart-home SDK (not served here): the text of a failed upgrade.
 */
package com.tuya.smart.sdk.bean;

public class OTAErrorMessageBean {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
