/*
 * Stand-in for OkSocket (not served here): hands out one connection manager per address, so
 * open(info) called again for the same address gives the same link.
 */
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.client.impl.client.ConnectionManagerImpl;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.util.ArrayList;
import java.util.List;

public final class OkSocket {
    private static final List<IConnectionManager> MANAGERS = new ArrayList<>();

    private OkSocket() {
    }

    public static synchronized IConnectionManager open(ConnectionInfo info) {
        for (IConnectionManager manager : MANAGERS) {
            if (manager.getRemoteConnectionInfo().equals(info)) return manager;
        }
        IConnectionManager manager = new ConnectionManagerImpl(info);
        MANAGERS.add(manager);
        return manager;
    }
}
