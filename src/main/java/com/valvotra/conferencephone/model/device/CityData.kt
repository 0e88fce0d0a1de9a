/*
 * Leaf of the region tree: a city name and its code.
 */
package com.valvotra.conferencephone.model.device

import com.valvotra.conferencephone.model.Poko

import java.io.Serializable

@Poko
data class CityData(
    var name: String,
    var code: String
) : Serializable
