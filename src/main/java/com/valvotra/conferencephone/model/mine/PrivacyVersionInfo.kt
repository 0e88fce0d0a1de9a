/*
 * Holds one record: key, creator, time, description and id as strings, plus an Int version
 * defaulting to 0.
 */
package com.valvotra.conferencephone.model.mine

import com.valvotra.conferencephone.model.Poko
import java.io.Serializable

@Poko
data class PrivacyVersionInfo(
    val key:String,
    val create_by:String,
    val create_time:String,
    val description:String,
    val id:String,
    var version:Int = 0
): Serializable
