package com.valvotra.conferencephone.model.org

import java.io.Serializable

/**
 * 组织添加错误提示信息
 */
data class OrgAddTips(
    /**手机号*/
    var mobile: String,
    /**姓名*/
    var name: String,
    /**错误码*/
    var error_code: String?,
    /**错误提示*/
    var reason: String?,
    /**是否为顶部提示*/
    var isTop: Boolean = false,
) : Serializable
