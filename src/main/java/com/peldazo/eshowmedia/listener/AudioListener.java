/*
 * Audio start, stop and media-teardown notifications, raised by MediaHandler.
 */
package com.peldazo.eshowmedia.listener;

public interface AudioListener {

    void onStartAudio();

    void onStopAudio();

    void onMediaStop();

}
