/*
 * Waits 15 seconds, then calls queryConferenceStatus only if the given serial number still matches
 * the stored device record.
 */
package com.valvotra.conferencephone.ui.appointment

import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.google.gson.Gson
import kotlinx.coroutines.delay
import logging.util.Logger

suspend fun AppointmentViewModel.requeryConferenceStatusAfterDelay(
        sn: String
    ){
        // 15 * 1000 ms is 15 s, and the coroutine suspends here without blocking its thread.
        delay(15 * 1000)

        try {
            Logger.d("T::class,${QrCodeData::class},KV_DEVICE_INFO,${QrCodeData::class.simpleName}")
            // The device info is stored as JSON
            val storedDevice: QrCodeData = Gson().fromJson(defaultStore.decodeString("KV_DEVICE_INFO"), QrCodeData::class.java)
            if (sn == storedDevice.sn){
                queryConferenceStatus(sn)
            }
        } catch (e:Exception){
            // An unreadable or missing stored record means no re-query is made.
            e.printStackTrace()
        }
    }
