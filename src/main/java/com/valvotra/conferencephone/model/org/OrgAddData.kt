package com.valvotra.conferencephone.model.org

import java.io.Serializable

/**动态添加组织后返回信息*/
data class OrgAddData(
    /**错误列表*/
    var import_member_exception_list: MutableList<OrgAddTips>
) : Serializable
