/*
 * Stand-in for the Tuya stencil library (here under com.syteno.stencil; not served): a settings
 * menu row as a list shows it: title, subtitle, title colour and switch mode.
 */
package com.syteno.stencil.bean;

public class MenuBean extends IMenuBean {
    private CharSequence subTitle;
    private int titleColor;

    public CharSequence getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
