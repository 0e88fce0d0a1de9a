/*
 * Middle region tier holding cities; its name and code may be null.
 */
package com.valvotra.conferencephone.model.device

import com.valvotra.conferencephone.model.Poko

import java.io.Serializable

@Poko
data class SubAreaData(
    var name: String?,
    var code: String?,
    var City: List<CityData>
) : Serializable
