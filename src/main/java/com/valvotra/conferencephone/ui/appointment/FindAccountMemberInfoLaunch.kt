/*
 * Looks up the account's membership in an org and reports it on accountMemberStatus as a pair of
 * (flag, scanned QR data) and (org id, org name). A null result, or a result with no id or mobile,
 * posts false and stops. Otherwise it posts true, stores the org id, name and admin flag, and runs
 * the Tuya login for that org.
 */
package com.valvotra.conferencephone.ui.appointment

import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.model.appointment.QrCodeData
import logging.util.Logger

internal suspend fun AppointmentViewModel.findAccountMemberInfoLaunch(
    orgId: String,
    aId: String,
    orgName: String,
    qrCodeData: QrCodeData,
) {
    val map: HashMap<String, String> = HashMap<String, String>().apply {
        put("org_id", orgId)
        put("account_id", aId)
    }
    val memberInfo = repository.findAccountMemberInfo(map)
    Logger.log("queryDeviceBySnStatus,deviceInfo:$memberInfo")
    memberInfo?.let {
        // Example: a member with an id but an empty mobile still counts as not found, so nothing
        // is stored and no login runs.
        if (it.id.isNullOrEmpty() || it.mobile.isNullOrEmpty()) {
            Logger.log("queryDeviceBySnStatus,isNull:$memberInfo")
            accountMemberStatus.postValue(
                Pair(
                    Pair(
                        false, qrCodeData
                    ), Pair(orgId, orgName)
                )
            )
            return
        }
        Logger.log("queryDeviceBySnStatus,deviceInfosssss:$memberInfo")
        accountMemberStatus.postValue(
            Pair(
                Pair(
                    true, qrCodeData
                ), Pair(orgId, orgName)
            )
        )
        defaultStore.encode("KV_LOGIN_ORG_ID", orgId)
        defaultStore.encode("KV_LOGIN_ORG_NAME", orgName)
        defaultStore.encode("KV_LOGIN_ORG_ADMIN", it.admin)
        // Unlike the scan flow, a loginTuya failure propagates to the caller here.
        loginTuya(orgId)
    } ?: let {
        Logger.log("queryDeviceBySnStatus,deviceInfo,isNull:$memberInfo")
        accountMemberStatus.postValue(
            Pair(
                Pair(
                    false, qrCodeData
                ), Pair(orgId, orgName)
            )
        )
    }
}
