/*
 * Wraps a single time value, kept as text and never parsed.
 */
package com.valvotra.conferencephone.model.appointment

data class TimeLineData(
    var time: String
)
