/*
 * Holds one avatar image URL, read from the JSON key "url"; it may be null.
 */
package com.valvotra.conferencephone.model.login

import com.valvotra.conferencephone.model.Poko
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Poko
data class AvatarData(
        @SerializedName("url")
        var avatarUrl: String? = null
):Serializable {

}
