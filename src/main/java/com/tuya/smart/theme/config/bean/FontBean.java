package com.tuya.smart.theme.config.bean;

/**
 * The font paths of normal and bold text; empty means the system font.
 */
public class FontBean {
    private String appFont;
    private String appBoldFont;

    public FontBean() {
    }

    public FontBean(String appFont, String appBoldFont) {
        this.appFont = appFont;
        this.appBoldFont = appBoldFont;
    }

    public String getAppFont() {
        return appFont;
    }

    public void setAppFont(String appFont) {
        this.appFont = appFont;
    }

    public String getAppBoldFont() {
        return appBoldFont;
    }

    public void setAppBoldFont(String appBoldFont) {
        this.appBoldFont = appBoldFont;
    }
}
