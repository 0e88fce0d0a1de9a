/*
 * Serializable location whose coordinates are stored as strings, plus place name, description and
 * province.
 */
package com.valvotra.conferencephone.model.device

import com.valvotra.conferencephone.model.Poko

import java.io.Serializable

@Poko
data class AmapData(
    var latitude: String,
    var longitude: String,
    var locationName: String,
    var locationDes: String,
    var province: String
) : Serializable
