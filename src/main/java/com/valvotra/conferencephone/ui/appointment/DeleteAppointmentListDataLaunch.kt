/*
 * Cancels an appointment by id; deleteStatus receives the success pair only if the repository call
 * returns without throwing.
 */
package com.valvotra.conferencephone.ui.appointment

internal suspend fun AppointmentViewModel.deleteAppointmentListDataLaunch(id: String) {
    val map = HashMap<String, String>()
    map.apply {
        put("id", id)
    }
    repository.deleteAppointment(
        map
    )
    deleteStatus.postValue(
        Pair(
            true, "已取消预约"
        )
    )
}
