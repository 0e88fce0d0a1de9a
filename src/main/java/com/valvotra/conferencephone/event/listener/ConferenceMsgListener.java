package com.valvotra.conferencephone.event.listener;

import com.valvotra.conferencephone.model.screen.TimeLineRecoverAllData;

import org.jetbrains.annotations.NotNull;

/**
 * Conference callbacks from the table: the end of a conference, image and text records, pcm file
 * chunks and plain notification messages.
 */
public interface ConferenceMsgListener {
    void onConferenceEnd(TimeLineRecoverAllData data);

    void onImageRecord(@NotNull String startTime, @NotNull String fileName, @NotNull byte[] data);

    void onTextRecord(@NotNull String fileName, @NotNull byte[] data);

    void onPcmFileChunk(@NotNull String fileName, int index, int size, @NotNull byte[] data);

    void onMessage(@NotNull String message);
}
