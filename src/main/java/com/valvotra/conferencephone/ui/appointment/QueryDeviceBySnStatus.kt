/*
 * Looks up a device by serial number through the repository and publishes the result to
 * deviceStatus.
 */
package com.valvotra.conferencephone.ui.appointment

import logging.util.Logger

internal suspend fun AppointmentViewModel.queryDeviceBySnRequest(sn:String) {
    val dataMap=HashMap<String,String>()
    dataMap["sn"]=sn

    val deviceInfo=repository.findDeviceBySn(dataMap)
    Logger.log("queryDeviceBySnStatus,deviceInfo:${deviceInfo}")
    // This post is reached only when the lookup returns; a thrown error skips it.
    deviceStatus.postValue(Pair(Pair(true,deviceInfo),""))
}
