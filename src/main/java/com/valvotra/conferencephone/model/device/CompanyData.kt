/*
 * Serializable pair of a company's display name and its string id.
 */
package com.valvotra.conferencephone.model.device

import com.valvotra.conferencephone.model.Poko

import java.io.Serializable

@Poko
data class CompanyData(
    var name: String,
    var id: String
) : Serializable
