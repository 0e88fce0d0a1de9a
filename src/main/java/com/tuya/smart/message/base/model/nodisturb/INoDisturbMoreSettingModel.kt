package com.tuya.smart.message.base.model.nodisturb

import com.syteno.stencil.bean.MenuBean
import com.tuya.smart.sdk.bean.push.PushType

/**
 * The push switches of the do-not-disturb "more settings" page.
 */
interface INoDisturbMoreSettingModel {
    fun getNoDisturbMoreSettingList(): List<MenuBean>

    fun switchPushStatusByType(pushType: PushType, checked: Boolean)
}
