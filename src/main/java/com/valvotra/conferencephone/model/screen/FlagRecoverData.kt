/*
 * Serializable record of one flag; only the type is required, each other field defaulting to zero.
 */
package com.valvotra.conferencephone.model.screen

import com.valvotra.conferencephone.model.Poko

import java.io.Serializable

@Poko
data class FlagRecoverData(
        var flagType: Int,
        var bias: Double = 0.0,
        var markFlagWidth: Double = 0.0,
        var addFlagTime: Long = 0,
        var durationTime: Long = 0
) : Serializable
