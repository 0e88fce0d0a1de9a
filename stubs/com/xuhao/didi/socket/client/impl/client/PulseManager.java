/*
 * Stand-in for OkSocket (not served here): sends the pulse frame every 5 s while pulsing. Each
 * feed() (the far end answered) clears the count of unanswered pulses; after 5 unanswered ones the
 * link is taken for dead and closed, which the receivers hear as a disconnection.
 */
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PulseManager {
    private static final long FREQUENCY_MS = 5000;
    private static final int LOSE_TIMES = 5;
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "oksocket-pulse");
        t.setDaemon(true);
        return t;
    });

    private final IConnectionManager manager;
    private final AtomicInteger unanswered = new AtomicInteger();
    private volatile IPulseSendable sendable;
    private ScheduledFuture<?> task;

    PulseManager(IConnectionManager manager) {
        this.manager = manager;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    /** Starts (or restarts) pulsing, the first pulse at once. */
    public synchronized void pulse() {
        dead();
        task = TIMER.scheduleAtFixedRate(this::beat, 0, FREQUENCY_MS, TimeUnit.MILLISECONDS);
    }

    private void beat() {
        if (unanswered.getAndIncrement() >= LOSE_TIMES) {
            dead();
            manager.disconnect(new Exception("heartbeat lost"));
        } else if (sendable != null) {
            manager.send(sendable);
        }
    }

    public void feed() {
        unanswered.set(0);
    }

    /** Stops pulsing. */
    public synchronized void dead() {
        if (task != null) task.cancel(false);
        task = null;
        unanswered.set(0);
    }
}
