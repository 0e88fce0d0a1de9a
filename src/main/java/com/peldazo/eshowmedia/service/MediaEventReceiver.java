/*
 * Handles the broadcasts MediaService registers for. When the screen turns off, it sends command
 * 8195 to a connected peer and finishes the activities. A connectivity change makes every
 * registered connection and device listener drop its state if Wi-Fi or the network is down. A
 * media-ready broadcast starts mirroring to the address it carries, and a language change is
 * received but causes no action.
 */
package com.peldazo.eshowmedia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.peldazo.eshowmedia.discovery.MessageSender;
import com.peldazo.eshowmedia.config.SenderConst;
import com.peldazo.eshowmedia.listener.IConnection;
import com.peldazo.eshowmedia.listener.IDeviceFound;
import com.peldazo.eshowmedia.tool.NetworkTool;

class MediaEventReceiver extends BroadcastReceiver {
    final MediaService service;

    MediaEventReceiver(MediaService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (!MessageSender.getInstance().isConnected()) {
                // Nothing is sent or finished while no connection is open.
                return;
            }
            MessageSender.getInstance().sendCommand(8195, 0L);
            SenderConst.finishActivities();
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 断开wifi后，断开客户端链接
            for (IConnection iConnection : SenderConst.getConnections()) {
                // The network is checked again for each listener; with no listeners registered,
                // nothing is checked.
                if (!NetworkTool.instance().isWifiConnected(context) ||
                        !NetworkTool.instance().isNetworkConnected()) {
                    iConnection.onNetDisconnect();
                }
            }

            for (IDeviceFound iDeviceFound : SenderConst.getDeviceList()) {
                if (!NetworkTool.instance().isWifiConnected(context) ||
                        !NetworkTool.instance().isNetworkConnected()) {
                    iDeviceFound.onClearDevice();
                }
            }
        } else if (intent.getAction().equals("com.example.eshowpro.ACTION_MEDIA_READY")) {
            String ipaddress = intent.getStringExtra("ipaddress");
            // The whole intent is passed on so that startMirror gets the consent extras copied
            // into it.
            MessageSender.getInstance().startMirror(context, ipaddress, intent);
        } else if (intent.getAction().equals("com.example.eshowpro.ACTION_SYSTEM_LANGUAGE_CHANGE")) {
        }
    }
}
