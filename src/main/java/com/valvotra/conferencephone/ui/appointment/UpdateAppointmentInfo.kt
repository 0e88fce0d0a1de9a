/*
 * Builds a request map for editing an appointment, sends it through the view model's repository,
 * then posts a success pair to updateResult for observers.
 */
package com.valvotra.conferencephone.ui.appointment

class UpdateAppointmentInfo(
    private val id: String,
    private val title: String,
    private val endTime: String,
    private val startTime: String,
    private val duration: String,
    private val hostMemberId: String,
    private val peopleIds: List<String>,
    private val viewModel: AppointmentViewModel,
) {
    suspend operator fun invoke() {
        //修改预约信息
        val paramsMap = hashMapOf<String, Any>()
        paramsMap["id"] = id
        paramsMap["title"] = title
        paramsMap["end_time"] = endTime
        paramsMap["start_time"] = startTime
        paramsMap["duration"] = duration
        paramsMap["reserve_member_id"] = hostMemberId
        // The participant_ids key is added only when the list has entries, so an empty list sends
        // no such key at all.
        if (peopleIds.isNotEmpty()) {
            paramsMap["participant_ids"] = peopleIds
        }

        viewModel.repository.updateAppointmentInfo(paramsMap)

        // Pairs true with the current epoch milliseconds as text; this runs only if the repository
        // call returns without throwing.
        viewModel.updateResult.postValue(true to System.currentTimeMillis().toString())
    }
}
