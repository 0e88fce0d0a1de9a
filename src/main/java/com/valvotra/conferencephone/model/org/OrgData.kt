package com.valvotra.conferencephone.model.org

import java.io.Serializable

/**
 * 组织类
 * @property admin_id String 管理员
 */
data class OrgData(
    var address: String = "",//联系地址
    var admin_id: String,//管理员
    var area: String = "",//城市
    var id: String,//组织ID
    var industry: String = "",//所属行业
    var mobile: String,//联系电话
    var name: String,//组织名称
    var region: String,//所属地区
    var size: String = ""//组织规模
) : Serializable
