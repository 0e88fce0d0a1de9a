/*
 * Stand-in for the Tuya stencil library (here under com.syteno.stencil; not served): a settings
 * menu row as a page describes it, before MenuUtils turns it into a MenuBean.
 */
package com.syteno.stencil.bean;

public class IMenuBean {
    private String tag;
    private String title;
    private int switchMode;
    private String target;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSwitchMode() {
        return switchMode;
    }

    public void setSwitchMode(int switchMode) {
        this.switchMode = switchMode;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
