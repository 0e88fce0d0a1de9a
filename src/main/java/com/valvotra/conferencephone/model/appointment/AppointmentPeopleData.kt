/*
 * Serializable model pairing an appointment's meeting number, title, times and room with its
 * participant list; every field has a default, so it can be built empty.
 */
package com.valvotra.conferencephone.model.appointment

import com.valvotra.conferencephone.model.Poko
import com.valvotra.conferencephone.model.mine.ContactsData
import java.io.Serializable

@Poko
data class AppointmentPeopleData (
    var id: String = "",
    var meetingNum: String = "",
    var title: String = "",
    var durationTime: String = "",
    var startTime: Long = 0,
    var endTime: Long = 0,
    var duration: Long = 0,
    var roomName: String = "",
    var currentStatus: String = "",
    var people: List<ContactsData> = emptyList()
) : Serializable
