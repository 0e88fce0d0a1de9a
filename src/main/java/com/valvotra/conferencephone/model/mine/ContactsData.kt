/*
 * Holds one contact as read through Gson, where each SerializedName maps a server key onto a
 * differently named property, alongside list-only flags for selection, pinning, last position and
 * checkbox display; Serializable lets instances go through Java serialization.
 */
package com.valvotra.conferencephone.model.mine

import com.valvotra.conferencephone.model.Poko
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Poko
data class ContactsData(
    /** 字母索引 */
    var indexDes: String,

    /** 用户账户名 */
    @SerializedName(value = "account_name")
    var name: String = "",

    /** 头像 */
    @SerializedName(value = "account_avatar")
    var avatar: String = "",

    /** 用户id */
    @SerializedName(value = "account_id")
    var accountId: String = "",

    /** 别名 */
    @SerializedName(value = "name")
    var nickname: String = "",

    @SerializedName(value = "admin")
    var isAdmin: Boolean = false,

    @SerializedName(value = "bind_account")
    var isRegister: Boolean = false,

    /** 是否是通讯录列表的最后一名好友 */
    var isLast: Boolean = false,

    var id: Long = 0,

    @SerializedName(value = "org_id")
    var orgId: Long = 0,

    var device_sn: String = "",

    @SerializedName(value = "mobile")
    var tel: String ="",

    var region: String = "+86",

    var isSelect:Boolean = false,

    /**
     * 是否为置顶人员*/
    var isTop: Boolean = false,

    /**
     * 是否显示CheckBox*/
    var cbShow: Boolean = true,

    ) : Serializable {

    /**
     * An avatar left at its empty-string default counts as missing, so a contact built without one
     * returns true.
     */
    fun isAvatarNull(): Boolean = avatar.isNullOrEmpty()
}
