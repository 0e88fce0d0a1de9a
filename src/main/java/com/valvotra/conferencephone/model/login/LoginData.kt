/*
 * Holds an account id, avatar, name, role and token mapped from JSON keys, and is Serializable so
 * the whole object can be written or passed as one.
 */
package com.valvotra.conferencephone.model.login

import com.valvotra.conferencephone.model.Poko
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Poko
data class LoginData(@SerializedName("account_id")
var accountId: String = "",
        @SerializedName("avatar")
var avatarUrl: String? = null,
@SerializedName("name")
var name: String? = null,
        var role:String?=null,
var token: String = "") : Serializable
