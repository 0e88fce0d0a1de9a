/*
 * Stand-in for OkSocket (not served here). This stand-in never reconnects by itself (the app looks
 * for the table again over UDP), so there is never a pending attempt for removeAll() to drop.
 */
package com.xuhao.didi.socket.client.sdk.client.connection;

public class ReconnectionManager {
    public void removeAll() {
    }
}
