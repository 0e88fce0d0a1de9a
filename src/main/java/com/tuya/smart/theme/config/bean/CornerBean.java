/*
 * DimenTransformer matches each value against the CornerType names lower-cased with Locale.ROOT.
 * The match's radiusDp times the system display density, truncated, is the radius in px.
 */
package com.tuya.smart.theme.config.bean;

/**
 * The corner style (a lower-case CornerType name) of alerts, cards and buttons.
 */
public class CornerBean {
    /**
     * The comparison is exact, so "Angle" or null gives 0 px. "angle" also gives 0, because
     * ANGLE's radius is 0 dp.
     */
    private String alertCornerType;
    private String cardCornerType;
    private String buttonCornerType;

    public CornerBean() {
    }

    public CornerBean(String alertCornerType, String cardCornerType, String buttonCornerType) {
        this.alertCornerType = alertCornerType;
        this.cardCornerType = cardCornerType;
        this.buttonCornerType = buttonCornerType;
    }

    public String getAlertCornerType() {
        return alertCornerType;
    }

    public void setAlertCornerType(String alertCornerType) {
        this.alertCornerType = alertCornerType;
    }

    public String getCardCornerType() {
        return cardCornerType;
    }

    public void setCardCornerType(String cardCornerType) {
        this.cardCornerType = cardCornerType;
    }

    public String getButtonCornerType() {
        return buttonCornerType;
    }

    public void setButtonCornerType(String buttonCornerType) {
        this.buttonCornerType = buttonCornerType;
    }
}
