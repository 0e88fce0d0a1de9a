/*
 * Holds a tab's id and display title as a mutable pair.
 */
package com.valvotra.conferencephone.model.tuya

data class ControlTabData(
    var id :String,  //标签的id
    var title: String //标签名称
)
