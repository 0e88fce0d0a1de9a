/*
 * Receives callbacks from the Tuya device activation flow and only writes each event to the log,
 * along with its device id list or panel string; it changes no state.
 */
package com.valvotra.conferencephone.ui.tuya

import com.tuya.smart.activator.config.api.ITuyaDeviceActiveListener
import logging.util.Logger

class DeviceActiveListener : ITuyaDeviceActiveListener {
    override fun onRoomDataUpdate() {
        Logger.log("onRoomDataUpdate")
    }

    override fun onExitConfigBiz() {
        Logger.log("onExitConfigBiz");
    }

    override fun onDevicesAdd(list: List<String?>?) {
        Logger.log("onDevicesAdd,"+list);
    }

    override fun onOpenDevicePanel(s: String) {
        Logger.log("onOpenDevicePanel,"+s);
    }
}
