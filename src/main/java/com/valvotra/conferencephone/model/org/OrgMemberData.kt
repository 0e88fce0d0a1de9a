/*
 * Holds one organization member's account and profile fields as a Serializable value object.
 */
package com.valvotra.conferencephone.model.org

import com.valvotra.conferencephone.model.Poko
import java.io.Serializable

/**
 * Every field is non-null with no default, so all nine must be passed.
 */
@Poko
data class OrgMemberData(
    /**
     * account_avatar 头像地址
     * bind_account 是否绑定账号
     * admin 用户权限
     */
    var account_avatar: String,
    var account_name: String,
    var admin: Boolean,
    var bind_account: Boolean,
    var id: String,
    var mobile: String,
    var name: String,
    var region: String,
    var org_id: String
) : Serializable
