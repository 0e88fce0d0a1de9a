package com.tuya.smart.theme.config.bean;

/**
 * A theme configuration: the light theme's values, and the dark theme in blackTheme.
 */
public class ThemeConfigBean extends ThemeBean {
    private ThemeBean blackTheme;

    public ThemeConfigBean() {
    }

    public ThemeBean getBlackTheme() {
        return blackTheme;
    }

    public void setBlackTheme(ThemeBean blackTheme) {
        this.blackTheme = blackTheme;
    }
}
