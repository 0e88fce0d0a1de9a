/*
 * Asks the view model's socket manager for one conference's minutes file; when delayFirst is set,
 * it first suspends for 2000 ms without blocking the thread.
 */
package com.valvotra.conferencephone.ui.appointment

import kotlinx.coroutines.delay

class SendMinutesFileInfo(
    private val delayFirst: Boolean,
    private val conferenceId: String,
    private val viewModel: AppointmentViewModel) {

    suspend operator fun invoke() {
        if (delayFirst) {
            delay(2000)
        }
        viewModel.socketManager.sendMinutesFileRequest(conferenceId)
    }
}
