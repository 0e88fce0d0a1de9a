package com.peldazo.eshowmedia.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.peldazo.eshowmedia.config.SenderConst;
import com.peldazo.eshowmedia.listener.IDeviceFound;
import com.peldazo.eshowmedia.service.MediaService;

import java.net.InetAddress;
import java.net.MulticastSocket;

import org.json.JSONObject;

/**
 * 设备搜索类，用于在局域网内搜索设备
 * 构建搜索消息，发送多播请求，并处理接收到的设备响应通过IDeviceFound接口回调处理。
 */
public class MulticastSearcher {
    /**
     * Public and mutable; getInstance creates it lazily on the first call.
     */
    public static MulticastSearcher instance = null;
    // The group is a setting (eshow.search.group), so that a run on one machine can search on loopback.
    final String  address = System.getProperty("eshow.search.group", "224.0.1.2");
    /**
     * The port the answers come back to. DiscoverySender sends to DiscoverySender.searchPort(), 50000
     * unless set otherwise.
     */
    private final int     port = 50000;

    WifiManager wifiManager;

    WifiManager.MulticastLock multicastLock;
    MulticastSocket socket;
    InetAddress group;

    private MulticastSearcher() {
    }

    /**
     * 获取组播搜索器单例，用于在网络中发现设备并回调设备信息。
     *
     * @return MulticastSearcher 组播搜索器实例
     */
    public static MulticastSearcher getInstance(){
        if (null == instance) {
            instance = new MulticastSearcher();
        }
        return instance;
    }

    /**
     * 构建并返回用于组播搜索设备的消息。
     *
     * @return String 搜索消息的JSON字符串
     * @throws Exception 如果构建过程中发生错误
     */
    final String buildSearchMessage() throws Exception {
        String deviceName = SenderConst.getOdmBcName();
        JSONObject obj = new JSONObject();
        obj.put("MsgName",      "SearchDevice");
        obj.put("Device_Type",  "DeviceManagerSoftware");
        // JSONObject.put with a null value removes the key, so a null name leaves out Odm_Name.
        obj.put("Odm_Name",     deviceName);
        obj.put("Product_Id",   "PELDAZO");
        return obj.toString();
    }

    /**
     * 启动设备搜索，通过组播方式发现网络中的设备。
     *
     * @param listener 设备发现监听器，用于处理发现的设备
     */
    public void startSearch(IDeviceFound listener) {
        Context context = MediaService.getAppContext().getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Android Wi-Fi filters incoming multicast unless a multicast lock is held.
        if (multicastLock == null) multicastLock = wifiManager.createMulticastLock("Device");
        multicastLock.acquire();
        // Failures here are only logged; the receiver and sender threads below start regardless.
        try {
            group = InetAddress.getByName(address);
            socket = new MulticastSocket(port);
            socket.joinGroup(group);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Each call replaces the socket and group fields, reuses the reference-counted lock, and both threads read them from
        // this instance.
        new Thread(new SearchResponseReceiver(this, listener)).start();

        new Thread(new DiscoverySender(this)).start();
    }
}
