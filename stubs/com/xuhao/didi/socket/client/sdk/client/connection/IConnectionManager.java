/*
 * Stand-in for OkSocket (not served here): one TCP link to a ConnectionInfo. Frames are a 4-byte
 * big-endian body length, then the body.
 */
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.impl.client.PulseManager;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {
    /** Opens the link in the background unless it is open or opening. */
    void connect();

    /** Closes the link on the owner's own account; receivers hear nothing of it. */
    void disconnect();

    /** Closes the link and reports {@code e} to the receivers as the cause. */
    void disconnect(Exception e);

    /** Queues the frame; it goes out once the link is open, and is dropped if there is none. */
    IConnectionManager send(ISendable sendable);

    boolean isConnect();

    ConnectionInfo getRemoteConnectionInfo();

    /** The address the next connect() uses. */
    void switchConnectionInfo(ConnectionInfo info);

    IConnectionManager registerReceiver(SocketActionAdapter receiver);

    IConnectionManager unRegisterReceiver(SocketActionAdapter receiver);

    PulseManager getPulseManager();

    ReconnectionManager getReconnectionManager();
}
