/*
 * Connection callbacks; MediaHandler raises pause, disconnection and kick-off events.
 */
package com.peldazo.eshowmedia.listener;

public interface IConnection {

    void onBoundary();

    void onDisconnection(String msg);

    void onNetDisconnect();

    void onKickOff(String msg);

}
