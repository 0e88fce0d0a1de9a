/*
 * Fans device-discovery events out to every listener returned by SenderConst.getDeviceList().
 * searchDevice starts two searches, one through DeviceSearchManager and one through
 * MulticastSearcher, and gives each its own forwarder. The first forwarder relays every
 * IDeviceFound callback, while the second relays only single-device finds, so multicast results
 * reach listeners only as individual devices. The listener list is read again at each event, so
 * listeners registered after a search starts still receive its later events.
 */
package com.peldazo.eshowmedia.api;

import com.peldazo.eshowmedia.discovery.DeviceSearchManager;
import com.peldazo.eshowmedia.discovery.MulticastSearcher;
import com.peldazo.eshowmedia.config.SenderConst;
import com.peldazo.eshowmedia.listener.IDeviceFound;
import com.peldazo.eshowmedia.model.DeviceModel;

import java.util.HashSet;

/**
 * 设备搜索类，用于搜索和管理网络中可用的设备。
 */
public class DeviceSearchApi {

    public static DeviceSearchApi deviceSearchApi;

    private DeviceSearchApi(){

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static DeviceSearchApi getInstance(){
        if(null == deviceSearchApi){
            deviceSearchApi = new DeviceSearchApi();
        }
        return deviceSearchApi;
    }

    /**
     * 启动设备搜索功能，并注册监听器以处理设备发现事件。
     *
     */
    public void searchDevice(){
        // Each call starts both searches again with new forwarder objects, so the listener list
        // receives events from both sources.
        DeviceSearchManager.getInstance().startSearch(new DeviceEventForwarder());
        MulticastSearcher.getInstance().startSearch(new DeviceFoundForwarder());
    }

    /**
     * 设备事件转发器，实现 IDeviceFound 接口，用于转发设备发现和移除等事件。
     *
     */
    private class DeviceEventForwarder implements IDeviceFound{

        @Override
        public void onFoundDeviceFail(String error) {
            for(IDeviceFound i : SenderConst.getDeviceList()) {
                i.onFoundDeviceFail(error);
            }
        }

        @Override
        public void onRemoveDevice(HashSet<DeviceModel> deviceList) {
            for(IDeviceFound i : SenderConst.getDeviceList()) {
                i.onRemoveDevice(deviceList);
            }
        }

        @Override
        public void onFoundDevice(DeviceModel device) {
            for(IDeviceFound i : SenderConst.getDeviceList()) {
                i.onFoundDevice(device);
            }
        }

        @Override
        public void onFoundDevice(HashSet<DeviceModel> deviceList) {
            for(IDeviceFound i : SenderConst.getDeviceList()) {
                i.onFoundDevice(deviceList);
            }
        }

        @Override
        public void onClearDevice() {
            for(IDeviceFound i : SenderConst.getDeviceList()) {
                i.onClearDevice();
            }
        }
    }

    /**
     * 设备发现事件转发器类，实现IDeviceFound接口
     *
     */
    private class DeviceFoundForwarder implements IDeviceFound{
        /**
         * Only this callback is relayed for the multicast search; the other four are empty, so
         * failures, removals, batch finds and clears from that search never reach listeners.
         */
        @Override
        public void onFoundDevice(DeviceModel device) {
            for(IDeviceFound i : SenderConst.getDeviceList()) {
                i.onFoundDevice(device);
            }
        }

        @Override
        public void onFoundDeviceFail(String error) {

        }

        @Override
        public void onRemoveDevice(HashSet<DeviceModel> deviceList) {

        }

        @Override
        public void onFoundDevice(HashSet<DeviceModel> deviceList) {

        }

        @Override
        public void onClearDevice() {

        }
    }
}
