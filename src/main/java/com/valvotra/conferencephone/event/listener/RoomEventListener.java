package com.valvotra.conferencephone.event.listener;

import org.jetbrains.annotations.NotNull;

/**
 * Room callbacks: a pcm file chunk event carries the file name, the chunk index and the chunk count,
 * all declared non-null.
 */
public interface RoomEventListener {
    public abstract void onPcmFileChunk(@NotNull String fileName, @NotNull Integer fileIndex, @NotNull Integer fileCutSize);

    public abstract void onStatusChanged(String status);
}
