package com.valvotra.conferencephone.ui.appointment

import com.valvotra.conferencephone.model.appointment.QrCodeData
import g.a.a_2

internal suspend fun AppointmentViewModel.searchOrgList(a_id:String,
                                                        page:String,
                                                        size:String,qrcodeInfo:QrCodeData) {
    val dataMap=HashMap<String,String>()
    dataMap["account_id"]=a_id
    dataMap["page"]=page
    dataMap["size"]=size

    val orgListData=repository.searchOrgList(dataMap)
    a_2.a("searchOrgList,deviceInfo")
    // qrcodeInfo is passed back unchanged with the rows. page and size are sent as given.
    orgList.postValue(Pair(Pair(true,orgListData.rows),Pair(qrcodeInfo,"查询成功")))
}
