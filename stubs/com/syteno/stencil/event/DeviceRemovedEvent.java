/*
 * Stand-in for the Tuya stencil library (here under com.syteno.stencil; not served): the event
 * posted on the SDK's event bus once a device has left its home (e.g. after a factory reset), so
 * that pages showing it refresh.
 */
package com.syteno.stencil.event;

public class DeviceRemovedEvent {
}
