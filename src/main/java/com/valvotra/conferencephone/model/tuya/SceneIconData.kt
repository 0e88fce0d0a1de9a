/*
 * Scene icon URL with an activation flag that defaults off and a background flag that defaults on.
 */
package com.valvotra.conferencephone.model.tuya

data class SceneIconData(
    var url:String,
    var connect: Boolean = false, //表示是否激活
    var bg: Boolean = true
)
