/*
 * Stand-in for Espressif's EspTouch library (not served here): told of each device as it answers.
 */
package com.espressif.iot.esptouch;

public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
