/*
 * Sub-industry entry with a name and a string id, serializable.
 */
package com.valvotra.conferencephone.model.device

import com.valvotra.conferencephone.model.Poko

import java.io.Serializable

@Poko
data class SubIndustryData(
    var name: String,
    var id: String
) : Serializable
