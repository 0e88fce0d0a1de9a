/*
 * Wraps the server calls behind the LINE push settings. Each method builds an ApiParams from one
 * of the companion API names at version 1.0 and adds its post data. It then hands the request to a
 * Business async helper along with the caller's ResultListener, which receives the parsed reply.
 * The methods share no fields of their own, so they can be called in any order.
 */
package com.tuya.smart.message.base.business

import com.alibaba.fastjson.JSONObject
import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.network.Business
import com.tuya.smart.message.base.bean.line.LinePushDeviceBean

class LinePushDeviceManagerBusiness : Business() {

    /**
     * These are the API names the request methods pass to ApiParams, and every request here uses
     * version 1.0.
     */
    companion object {
        const val CHECKED_PUSH_DEVICE_LIST = "tuya.m.my.checked.push.device.list"//获取用户选中的推送设备列表
        const val PUSH_DEVICE_BATCH_SAVE = "tuya.m.my.checked.push.device.batch.save"//保存用户选中的推送设备列表
        const val PUSH_DEVICE_LIST = "tuya.m.group.support.push.device.list"//推送设备列表
        const val PUSH_DEVICE_FINAL_SAVE = "tuya.m.my.checked.push.device.final.save"//用户最终选中设备保存
        const val GET_LINE_OAUTH2_STATE = "tuya.p.messier.state.identity.store"//获取LINE OAuth2的state
        const val LINE_MSG_NOTICE_SET = "tuya.m.msg.notice.switch.setting"//line消息通知消息页开关设置
        const val GET_MSG_NOTICE_SWITCH_STATUS = "tuya.m.msg.notice.switch.status"//line消息通知消息页开关状态
    }

    /**
     * 保存用户选中的推送设备列表
     * */
    fun savePushDeviceList(devIds: List<String>, listener: ResultListener<Boolean>) {
        val api = ApiParams(PUSH_DEVICE_BATCH_SAVE, "1.0")
        api.putPostData("devIds", devIds)
        // The listener is typed ResultListener<Boolean>, so this uses the Boolean form of the
        // request helper.
        asyncRequestBoolean(api, listener)
    }

    /**
     * 用户最终选中设备保存
     * */
    fun saveFinalPushDeviceList(devIds: List<String>, listener: ResultListener<Boolean>) {
        // This differs from savePushDeviceList only in the API name it calls; the payload shape
        // and listener type are the same.
        val api = ApiParams(PUSH_DEVICE_FINAL_SAVE, "1.0")
        api.putPostData("devIds", devIds)
        asyncRequestBoolean(api, listener)
    }

    /**
     * 获取用户选中的推送设备列表
     * */
    fun getCheckedPushDeviceList(listener: ResultListener<ArrayList<LinePushDeviceBean>>) {
        val api = ApiParams(CHECKED_PUSH_DEVICE_LIST, "1.0")
        // There is no post data, since the request only names the API, and the reply is parsed as
        // a list of LinePushDeviceBean.
        asyncArrayList(api,LinePushDeviceBean::class.java, listener)
    }

    /**
     * 获取支持推送的设备列表
     * */
    fun getPushDeviceList(homeID: Long, listener: ResultListener<ArrayList<LinePushDeviceBean>>) {
        val api = ApiParams(PUSH_DEVICE_LIST, "1.0")
        // Unlike the save and checked-list calls, this one requires a session and is scoped to the
        // given home through gid.
        api.sessionRequire = true
        api.gid = homeID
        asyncArrayList(api,LinePushDeviceBean::class.java, listener)
    }

    /**
     * 获取LINE OAuth2的state
     */
    fun getLineUUid(uid: String, nativeUrl: String, appId: Int, listener: ResultListener<String>) {
        val api = ApiParams(GET_LINE_OAUTH2_STATE, "1.0")
        // The three values are nested in one JSON object and posted under the single key value,
        // not as separate fields.
        val jsonObject = JSONObject()
        jsonObject["uid"] = uid
        jsonObject["nativeUrl"] = nativeUrl
        jsonObject["appId"] = appId
        api.putPostData("value", jsonObject)
        // The reply is parsed as a plain String.
        asyncRequest(api, String::class.java, listener)
    }

    /**
     * 设置 line消息通知开启状态
     */
    fun setPushSwitchByType(type:Int,isClose: Boolean, listener: ResultListener<Boolean>) {
        val api = ApiParams(LINE_MSG_NOTICE_SET, "1.0")
        // This sets the same session flag that getPushDeviceList sets through the sessionRequire
        // property.
        api.setSessionRequire(true)
        api.putPostData("type", type)
        // close is true to switch notices off for the given type and false to switch them on.
        api.putPostData("close", isClose)
        asyncRequest(api, Boolean::class.java, listener)
    }

    /**
     * 查询line当前是否开启消息通知
     */
    fun getPushSwitchStatusByType(type:Int,listener: ResultListener<Boolean>) {
        val api = ApiParams(GET_MSG_NOTICE_SWITCH_STATUS, "1.0")
        api.setSessionRequire(true)
        api.putPostData("type", type)
        // This takes the same type argument as setPushSwitchByType and parses the reply as a
        // Boolean.
        asyncRequest(api, Boolean::class.java, listener)
    }
}
