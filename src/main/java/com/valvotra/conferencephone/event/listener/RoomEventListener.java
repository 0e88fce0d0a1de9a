package com.valvotra.conferencephone.event.listener;

import org.jetbrains.annotations.NotNull;

/**
 * Room callbacks: call events carry an id, a code and a value, all declared non-null.
 */
public interface RoomEventListener {
    public abstract void onCallEvent(@NotNull String id, @NotNull Integer code, @NotNull Integer value);

    public abstract void onStatusChanged(String status);
}
