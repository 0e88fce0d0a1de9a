/*
 * Sends a paged appointment query for one device and organisation within a time range, then
 * publishes the returned rows to appointmentList.
 */
package com.valvotra.conferencephone.ui.appointment

suspend fun AppointmentViewModel.getAppointmentListRequest(
    sn: String, orgId: String,
    endTime: String,
    startTime: String,
    page: String,
    size: String
){
    // The status filter goes out as a list, here holding the two values 0 and 1.
    val list = ArrayList<Int>()
    list.add(0)
    list.add(1)
    val hashMap = HashMap<String,Any>()
    hashMap["device_sn"] = sn
    hashMap["org_id"] = orgId
    hashMap["end_time"] = endTime
    hashMap["start_time"] = startTime
    hashMap["page"] = page
    hashMap["status"] = list
    hashMap["size"] = size

    val response = repository.getAppointmentListData(hashMap)
    // postValue can be called from this background coroutine.
    appointmentList.postValue(response.rows)
}
