/*
 * Extension on AppointmentViewModel whose body is empty.
 */
package com.valvotra.conferencephone.ui.appointment

internal suspend fun AppointmentViewModel.findAccountMemberInfoApiLaunch() {
}
