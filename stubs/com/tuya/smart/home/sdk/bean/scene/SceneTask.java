/*
 * Stand-in for the Tuya smart-home SDK (not served here): one action (THEN) of a scene: the data points it sets on a device.
 */
package com.tuya.smart.home.sdk.bean.scene;

import java.util.Map;

public class SceneTask {
    private String entityId;
    private String devIcon;
    private Map<String, Object> executorProperty;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getDevIcon() {
        return devIcon;
    }

    public void setDevIcon(String devIcon) {
        this.devIcon = devIcon;
    }

    public Map<String, Object> getExecutorProperty() {
        return executorProperty;
    }

    public void setExecutorProperty(Map<String, Object> executorProperty) {
        this.executorProperty = executorProperty;
    }
}
