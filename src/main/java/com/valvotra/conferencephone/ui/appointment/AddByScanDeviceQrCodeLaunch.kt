/*
 * Joins the account to an organization from a scanned device QR code. On success it posts a
 * success message with the scanned data, saves the org id, name and admin flag to the default
 * store, and then logs in to Tuya for that org.
 */
package com.valvotra.conferencephone.ui.appointment

import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.model.appointment.QrCodeData
import logging.util.Logger

internal suspend fun AppointmentViewModel.addByScanDeviceQrCodeLaunch(
    aId: String,
    orgId: String,
    orgName: String,
    qrCodeData: QrCodeData,
) {
    val map: HashMap<String, String> = HashMap<String, String>().apply {
        put("account_id", aId)
        put("org_id", orgId)
    }
    // A failure here throws before anything is posted or stored.
    val memberInfo = repository.addByScanDeviceQrCode(map)
    Logger.log("addByScanDeviceQrCode,deviceInfo")
    qrCodeStatus.postValue(
        Pair(
            Pair(
                true, qrCodeData
            ), "加入成功"
        )
    )
    // The org is stored after success is posted. A failed loginTuya below is only logged, so these
    // values stay.
    defaultStore.encode("KV_LOGIN_ORG_ID", orgId)
    defaultStore.encode("KV_LOGIN_ORG_NAME", orgName)
    defaultStore.encode("KV_LOGIN_ORG_ADMIN", memberInfo.admin)
    try {
        loginTuya(orgId)
    } catch (e: Exception) {
        Logger.log("登录涂鸦,e:${e.message}")
    }

}
