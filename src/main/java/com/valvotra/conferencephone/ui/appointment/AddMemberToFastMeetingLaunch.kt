/*
 * Sends the meeting id and account id to add the account to a fast meeting; no status is posted.
 */
package com.valvotra.conferencephone.ui.appointment

internal suspend fun AppointmentViewModel.addMemberToFastMeetingLaunch(id: String, aId: String) {
    val map = HashMap<String, String>()
    map.apply {
        put("meeting_id", id)
        put("account_id", aId)
    }
    repository.addMemberToFastMeeting(map)
}
