/*
 * Stand-in for OkSocket (not served here): something that can be written to the link. parse()
 * gives the whole frame as it goes on the wire, length header included.
 */
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {
    byte[] parse();
}
