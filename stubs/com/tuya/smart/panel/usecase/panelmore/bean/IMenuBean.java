/*
 * Stand-in for the Tuya panel bundle (not served here): an item that the app adds to a device panel's More menu.
 */
package com.tuya.smart.panel.usecase.panelmore.bean;

public class IMenuBean {
    public final String title;
    public final String subTitle;
    public final String type;
    public final String target;
    public final float order;
    public final String tag;

    public IMenuBean(String title, String subTitle, String type, String target, float order, String tag) {
        this.title = title;
        this.subTitle = subTitle;
        this.type = type;
        this.target = target;
        this.order = order;
        this.tag = tag;
    }
}
