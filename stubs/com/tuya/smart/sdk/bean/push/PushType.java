/*
 * Stand-in for the Tuya smart-home SDK (not served here): the kinds of push message a user can switch.
 */
package com.tuya.smart.sdk.bean.push;

public enum PushType {
    PUSH_ALARM, PUSH_FAMILY, PUSH_NOTIFY, PUSH_MARKETING
}
