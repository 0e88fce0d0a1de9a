/*
 * Stand-in for the Tuya smart-home SDK (not served here): one condition (IF) of a scene.
 */
package com.tuya.smart.home.sdk.bean.scene;

public class SceneCondition {
    private String entityId;
    private String iconUrl;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
