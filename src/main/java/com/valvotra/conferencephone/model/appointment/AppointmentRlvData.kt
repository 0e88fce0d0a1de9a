/*
 * Wraps a single list position index as its only field.
 */
package com.valvotra.conferencephone.model.appointment

data class AppointmentRlvData(
    var position: Int
)
