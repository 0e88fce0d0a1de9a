/*
 * Wraps one time value kept as a string, not a number.
 */
package com.valvotra.conferencephone.model.screen

import com.valvotra.conferencephone.model.Poko

@Poko
data class FlagTimeData(
        var currentTime: String
)
