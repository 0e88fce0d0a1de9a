/*
 * Stand-in for OkSocket (not served here): a plain TCP client. Connecting and writing run on the
 * link's own I/O thread (never on the caller's), reading on a reader thread, and every event
 * reaches the receivers on one shared dispatch thread, in the order it happened.
 */
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.ReconnectionManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class ConnectionManagerImpl implements IConnectionManager {
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final ExecutorService DISPATCH = Executors.newSingleThreadExecutor(r -> daemon(r, "oksocket-dispatch"));

    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> daemon(r, "oksocket-io"));
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private final PulseManager pulseManager = new PulseManager(this);
    /**
     * This stub's reconnection manager never reconnects, whereas OkSocket's default one tries to
     * reconnect after a link is lost through an error.
     */
    private final ReconnectionManager reconnectionManager = new ReconnectionManager();
    private volatile ConnectionInfo info;
    private volatile Socket socket;
    private volatile boolean connecting;

    public ConnectionManagerImpl(ConnectionInfo info) {
        this.info = info;
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    @Override
    public synchronized void connect() {
        if (connecting || socket != null) return;
        connecting = true;
        final ConnectionInfo target = info;
        io.execute(() -> open(target));
    }

    private void open(ConnectionInfo target) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(target.getIp(), target.getPort()), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            close(s);
            connecting = false;
            dispatch(r -> r.onSocketConnectionFailed(target, SocketActionAdapter.ACTION_CONNECTION_FAILED, e));
            return;
        }
        synchronized (this) {
            if (!connecting) { // disconnected while opening
                close(s);
                return;
            }
            socket = s;
            connecting = false;
        }
        dispatch(r -> r.onSocketConnectionSuccess(target, SocketActionAdapter.ACTION_CONNECTION_SUCCESS));
        daemon(() -> read(s, target), "oksocket-read").start();
    }

    private void read(Socket s, ConnectionInfo target) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                // The stub always reads a fixed 4-byte big-endian length header, whereas OkSocket
                // takes header length and body length from the reader protocol set in its options.
                byte[] body = new byte[ByteBuffer.wrap(head).getInt()];
                in.readFully(body);
                OriginalData data = new OriginalData(head, body);
                dispatch(r -> r.onSocketReadResponse(target, SocketActionAdapter.ACTION_READ_RESPONSE, data));
            }
        } catch (IOException e) {
            drop(s, target, e);
        }
    }

    /** Closes {@code s} if it is still the link, and reports {@code e} unless it is null. */
    private void drop(Socket s, ConnectionInfo target, Exception e) {
        synchronized (this) {
            if (socket != s) return;
            socket = null;
        }
        pulseManager.dead();
        close(s);
        if (e != null) {
            dispatch(r -> r.onSocketDisconnection(target, SocketActionAdapter.ACTION_DISCONNECTION, e));
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private void dispatch(Consumer<SocketActionAdapter> event) {
        DISPATCH.execute(() -> {
            for (SocketActionAdapter receiver : receivers) {
                try {
                    event.accept(receiver);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void disconnect() {
        disconnect(null);
    }

    @Override
    public void disconnect(Exception e) {
        Socket s;
        synchronized (this) {
            connecting = false;
            s = socket;
        }
        if (s != null) drop(s, info, e);
    }

    @Override
    public IConnectionManager send(ISendable sendable) {
        io.execute(() -> {
            Socket s = socket;
            if (s == null) return;
            try {
                OutputStream out = s.getOutputStream();
                out.write(sendable.parse());
                out.flush();
                ConnectionInfo target = info;
                dispatch(r -> r.onSocketWriteResponse(target, SocketActionAdapter.ACTION_WRITE_RESPONSE, sendable));
            } catch (IOException e) {
                drop(s, info, e);
            }
        });
        return this;
    }

    @Override
    public boolean isConnect() {
        return socket != null;
    }

    @Override
    public ConnectionInfo getRemoteConnectionInfo() {
        return info;
    }

    @Override
    public void switchConnectionInfo(ConnectionInfo info) {
        this.info = info;
    }

    @Override
    public IConnectionManager registerReceiver(SocketActionAdapter receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
        return this;
    }

    @Override
    public IConnectionManager unRegisterReceiver(SocketActionAdapter receiver) {
        receivers.remove(receiver);
        return this;
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    @Override
    public ReconnectionManager getReconnectionManager() {
        return reconnectionManager;
    }
}
