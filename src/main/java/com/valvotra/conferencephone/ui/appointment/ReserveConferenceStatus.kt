/*
 * Builds a reservation request map from the given fields and sends it through the repository. It
 * then publishes the returned meeting number with a fixed success message to reserveResult, and
 * the full returned info to selectedAppointment.
 */
package com.valvotra.conferencephone.ui.appointment

internal suspend fun AppointmentViewModel.reserveConferenceRequest(sn:String,org_id:String,
                                                                  meeting_creator_id:String,
                                                                  duration:String,
                                                                  end_time:String,
                                                                  reserve_member_id:String,
                                                                  start_time:String,

                                                                  title:String,
                                                                  host_avatar:String,
                                                                  participant_ids:List<String>) {
    // Values are typed Any because participant_ids is stored as a list beside the string fields.
    val dataMap=HashMap<String,Any>()
    dataMap["device_sn"]=sn
    dataMap["org_id"]=org_id
    dataMap["meeting_creator_id"]=meeting_creator_id
    dataMap["duration"]=duration
    dataMap["end_time"]=end_time
    dataMap["reserve_member_id"]=reserve_member_id
    // Meeting type is always sent as the string "0"; no parameter can change it.
    dataMap["meeting_type"]="0"

    dataMap["start_time"]=start_time
    dataMap["title"]=title
    // An empty avatar or empty participant list is left out of the map, not sent as an empty
    // value.
    if (host_avatar.isNotEmpty()){
        dataMap["host_avatar"]=host_avatar

    }
    if (participant_ids.isNotEmpty()){
        dataMap["participant_ids"]=participant_ids
    }

    val reserveConferenceInfo=repository.reserveConference(dataMap)
    reserveResult.postValue(Pair(Pair(true,reserveConferenceInfo.meeting_num),"预约成功"))
    // Posted after reserveResult, so both observers receive the same returned reservation.
    selectedAppointment.postValue(reserveConferenceInfo)
}
