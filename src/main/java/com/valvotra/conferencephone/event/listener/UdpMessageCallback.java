package com.valvotra.conferencephone.event.listener;

/**
 * Receives each UDP datagram's text.
 */
public interface UdpMessageCallback {
    void onMessage(String message);
}
