/*
 * Stand-in for the Tuya smart-home SDK (not served here): told when the scenes of the user change.
 */
package com.tuya.smart.sdk.api;

public interface ISmartUpdateListener {
    void onSmartUpdateListener();

    void onCollectionsUpdateListener();
}
