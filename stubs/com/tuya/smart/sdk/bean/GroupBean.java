/*
 * Stand-in for the Tuya smart-home SDK (not served here): a device group (the app only passes it on).
 */
package com.tuya.smart.sdk.bean;

public class GroupBean {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
