/*
 * Stand-in for OkSocket (not served here): the frame the pulse manager sends as a heartbeat.
 */
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
