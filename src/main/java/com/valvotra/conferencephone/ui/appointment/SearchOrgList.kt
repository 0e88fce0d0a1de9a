/*
 * Fetches one page of an account's organizations and posts the rows, copied into a mutable list,
 * to orgList with the given QR code data and a fixed success message.
 */
package com.valvotra.conferencephone.ui.appointment

import com.valvotra.conferencephone.model.appointment.QrCodeData
import logging.util.Logger

internal suspend fun AppointmentViewModel.searchOrgListRequest(a_id:String,
                                                        page:String,
                                                        size:String,qrcodeInfo:QrCodeData) {
    val dataMap=HashMap<String,String>()
    dataMap["account_id"]=a_id
    dataMap["page"]=page
    dataMap["size"]=size

    val orgListData=repository.searchOrgList(dataMap)
    Logger.log("searchOrgList,deviceInfo")
    orgList.postValue(Pair(Pair(true,orgListData.rows.toMutableList()),Pair(qrcodeInfo,"查询成功")))
}
