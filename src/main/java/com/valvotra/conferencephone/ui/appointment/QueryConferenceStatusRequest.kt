/*
 * Fetches a device by serial number and publishes its online flag with the current time in
 * milliseconds. It then rewrites the locally stored device record, keeping the stored serial
 * number but taking the name from the server. Failures while reading or writing the stored record
 * are printed and swallowed, after the status has already been posted.
 */
package com.valvotra.conferencephone.ui.appointment

import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.encodeJson
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.google.gson.Gson
import logging.util.Logger

suspend fun AppointmentViewModel.queryConferenceStatusRequest(
        sn: String
    ){
        val hashMap: MutableMap<String, String> = HashMap()
        hashMap["sn"] = sn
        val deviceInfo = repository.findDeviceBySn(hashMap)
        conferenceStatusTime.postValue(Pair(deviceInfo.online_flag,System.currentTimeMillis()))
        Logger.d("deviceInfo:${deviceInfo}")

        try {
            Logger.d("T::class,${QrCodeData::class},KV_DEVICE_INFO,${QrCodeData::class.simpleName}")
            // The device info is stored as JSON
            val storedDevice: QrCodeData = Gson().fromJson(defaultStore.decodeString("KV_DEVICE_INFO"), QrCodeData::class.java)
            // The first field is written empty and the last null, so only sn and the server's name
            // survive the rewrite.
            val qrCodeData = QrCodeData("", storedDevice.sn, deviceInfo.name, null)
            defaultStore.encodeJson("KV_DEVICE_INFO", qrCodeData)
        } catch (e:Exception){
            // A missing or malformed stored record lands here and leaves the stored value
            // unchanged.
            e.printStackTrace()
        }
    }
