/*
 * Stand-in for the Tuya smart SDK base (not served here): the SDK's event bus.
 */
package com.tuya.smart.android.base;

import org.greenrobot.eventbus.EventBus;

public class TuyaSmartSdk {

    private static final EventBus eventBus = EventBus.builder().build();

    public static EventBus getEventBus() {
        return eventBus;
    }
}
