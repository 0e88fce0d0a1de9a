/*
 * Suspending AppointmentViewModel extension with no parameters whose body performs no work.
 */
package com.valvotra.conferencephone.ui.appointment

suspend fun AppointmentViewModel.queryDeviceBySnStatus2(
    ) {
    }
