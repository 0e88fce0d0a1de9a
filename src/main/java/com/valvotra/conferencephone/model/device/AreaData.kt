/*
 * Top of a nested region tree: an area holds SubAreaData states, which hold cities.
 */
package com.valvotra.conferencephone.model.device

import com.valvotra.conferencephone.model.Poko

import java.io.Serializable

@Poko
data class AreaData(
    var name: String,
    var code: String,
    var state: List<SubAreaData>
) : Serializable
