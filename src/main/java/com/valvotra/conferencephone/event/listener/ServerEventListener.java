/*
 * Callback contract for server events: chunked file data with a chunk index and chunk count,
 * invitations and user status identified by ip and port, notification messages, and updates to the
 * room list or to a single room.
 */
package com.valvotra.conferencephone.event.listener;

import com.valvotra.conferencephone.model.appointment.NotificationMsgData;
import com.valvotra.conferencephone.room.RecordData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ServerEventListener {
    /**
     * Carries the same chunk fields and bytes as onDataReceived, plus a cid string.
     */
    public abstract void onCustomData(@NotNull String fileName, @NotNull String cid, @NotNull Integer fileIndex, @NotNull Integer fileCutSize, @NotNull byte[] data);

    public abstract void onDataReceived(@NotNull String fileName, @NotNull Integer fileIndex, @NotNull Integer fileCutSize, @NotNull byte[] data);

    public abstract void onInvite(String ip, String port);

    void onNotification(NotificationMsgData message);
    void onUserStatus(String ip, String port);
    void onRoomListUpdated(List<RecordData> list);
    void onRoomUpdated(RecordData roomInfo);
}
