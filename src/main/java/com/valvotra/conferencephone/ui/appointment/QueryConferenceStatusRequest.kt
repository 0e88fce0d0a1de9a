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
        val findDeviceBySn = repository.findDeviceBySn(hashMap)
        // The online flag is posted with the time it was received, in milliseconds, before the
        // stored info is touched.
        conferenceStatusTime.postValue(Pair(findDeviceBySn.online_flag,System.currentTimeMillis()))
        Logger.d("deviceInfo:${findDeviceBySn}")

        try {
            val mmkv = defaultStore
            Logger.d("T::class,${QrCodeData::class},KV_DEVICE_INFO,${QrCodeData::class.simpleName}")
            // The device info is stored as JSON
            val any1: QrCodeData = Gson().fromJson(mmkv.decodeString("KV_DEVICE_INFO"), QrCodeData::class.java)
            // Keeps the stored sn but takes the name from the server. The first field is emptied
            // and the last is null.
            val qrCodeData = QrCodeData("", any1.sn, findDeviceBySn.name, null)
            defaultStore.encodeJson("KV_DEVICE_INFO", qrCodeData)
        } catch (e:Exception){
            e.printStackTrace()
        }
    }
