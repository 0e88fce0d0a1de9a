/*
 * Industry name with a mutable list of sub-industry names, held as plain strings.
 */
package com.valvotra.conferencephone.model.device

import com.valvotra.conferencephone.model.Poko

import java.io.Serializable

@Poko
data class IndustryData(
    var name: String,
    var subIndustry: MutableList<String>
) : Serializable
