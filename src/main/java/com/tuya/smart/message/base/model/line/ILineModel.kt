/*
 * Declares the LINE notification page model. getUserRegion and getLineNotifyItems return their
 * values directly, while the other four methods return nothing.
 */
package com.tuya.smart.message.base.model.line

import com.syteno.stencil.bean.MenuBean

interface ILineModel {

    /**
     * 获取用户地区
     */
    fun getUserRegion(): String?

    /**
     * 获取当前订阅列表选中的设备数
     */
    fun getPushedDeviceCount()

    /**
     * 获取line switch开关状态
     */
    fun getSwitchStatus()

    /**
     * 设置line推送状态为关闭状态
     */
    fun closeLinePushStatus()

    /**
     * 获取唯一表示
     */
    fun getEncryptUUid(nativeUrl: String, appId: Int)

    /**
     * 获取line页面top menu列表
     */
    fun getLineNotifyItems(): List<MenuBean>?
}
