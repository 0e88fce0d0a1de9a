/*
 * Backs a LINE notification settings screen: it fetches an encrypted UUID for the logged-in user,
 * reads and sets the LINE push switch, counts the devices chosen for LINE push, and builds the two
 * menu rows shown for these settings. Each network request goes through one lazily created
 * LinePushDeviceManagerBusiness and answers asynchronously by calling resultSuccess or resultError
 * with a code from the companion object. Callers therefore match replies by that code rather than
 * by a return value. The menu rows and the region lookup are built synchronously and make no
 * request.
 */
package com.tuya.smart.message.base.model.line

import android.content.Context
import android.text.Html
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.api.MicroContext
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.message.R
import com.tuya.smart.message.base.bean.line.LinePushDeviceBean
import com.tuya.smart.message.base.business.LinePushDeviceManagerBusiness
import com.tuya.smart.message.utils.MessageContants
import com.syteno.stencil.bean.MenuBean

class LineModel(context: Context, handler: SafeHandler) : BaseModel(context, handler), ILineModel {

    /**
     * Created on the first call to any request method, then shared by all of them for the life of
     * this model.
     */
    private val mBusiness: LinePushDeviceManagerBusiness by lazy { LinePushDeviceManagerBusiness() }

    override fun getEncryptUUid(nativeUrl: String, appId: Int) {
        // With no logged-in user the method returns before any request is made, so neither the
        // success nor the failure code is reported.
        val user = TuyaHomeSdk.getUserInstance().user ?: return
        mBusiness.getLineUUid(user.uid,nativeUrl, appId, object : Business.ResultListener<String>{
            // Failures carry the error code and message from bizResponse, and both are null when
            // it is absent. apiName is not forwarded.
            override fun onFailure(bizResponse: BusinessResponse?, result: String?, apiName: String?) {
                resultError(WHAT_GET_UUID_FAILURE, bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, result: String?, apiName: String?) {
                resultSuccess(WHAT_GET_UUID_SUCCESS, result)
            }

        })
    }

    override fun closeLinePushStatus() {
        // Sends the LINE push type with the flag true. The Boolean the server returns, which may
        // be null, is passed on with the set-switch success code.
        mBusiness.setPushSwitchByType(MessageContants.LINE_PUSH_TYPE, true, object : Business.ResultListener<Boolean>{
            override fun onFailure(bizResponse: BusinessResponse?, result: Boolean?, apiName: String?) {
                resultError(WHAT_SET_SWITCH_STATUS_FAILURE, bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, result: Boolean?, apiName: String?) {
                resultSuccess(WHAT_SET_SWITCH_STATUS_SUCCESS, result)
            }

        })
    }

    /**
     * Returns a new list on each call with exactly two rows, the switch row first and the
     * device-count row second, each carrying a tag from the companion object.
     */
    override fun getLineNotifyItems(): List<MenuBean>? {
        val lineMenuBeans: MutableList<MenuBean> = ArrayList()

        //LINE 总开关
        val checkedItem = MenuBean()
        checkedItem.tag = LINE_CHECK_STATUS_TAG
        checkedItem.title = MicroContext.getApplication().getString(R.string.ty_open_line_notify)
        checkedItem.switchMode = 2
        lineMenuBeans.add(checkedItem)

        //LINE 推送设备数量
        val countItem = MenuBean()
        countItem.tag = LINE_COUNT_TAG
        countItem.switchMode = 0
        countItem.title = MicroContext.getApplication().getString(R.string.ty_line_notify_devices)
        countItem.setTitleColor(MicroContext.getApplication().resources.getColor(R.color.ty_theme_color_b6_n3))
        // The subtitle starts as empty styled text, and nothing in this method fills in the count.
        countItem.subTitle = Html.fromHtml("")
        lineMenuBeans.add(countItem)
        return lineMenuBeans
    }

    /**
     * Yields the region code of the logged-in user's domain, or null when there is no user or the
     * user has no domain.
     */
    override fun getUserRegion(): String? {
        val user = TuyaHomeSdk.getUserInstance().user
        return if (user?.domain != null) {
            user.domain.regionCode
        } else null
    }

    override fun getSwitchStatus() {
        mBusiness.getPushSwitchStatusByType(MessageContants.LINE_PUSH_TYPE,object : Business.ResultListener<Boolean>{
            override fun onFailure(bizResponse: BusinessResponse?, result: Boolean?, apiName: String?) {
                resultError(WHAT_GET_SWITCH_STATUS_FAILURE, bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, result: Boolean?, apiName: String?) {
                resultSuccess(WHAT_GET_SWITCH_STATUS_SUCCESS, result)
            }

        })
    }

    override fun getPushedDeviceCount() {
        mBusiness.getCheckedPushDeviceList(object : Business.ResultListener<ArrayList<LinePushDeviceBean>>{
            override fun onFailure(bizResponse: BusinessResponse?, result: ArrayList<LinePushDeviceBean>?,
                                   apiName: String?
            ) {
                resultError(WHAT_MESSAGE_GET_CHECKED_DEVICE_FAILED, bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, result: ArrayList<LinePushDeviceBean>?,
                                   apiName: String?
            ) {
                // Reports a number, not the list: a null or empty result becomes 0, and a list of
                // 3 devices becomes 3.
                if (result.isNullOrEmpty()) {
                    resultSuccess(WHAT_MESSAGE_GET_CHECKED_DEVICE_SUCCESS, 0)
                } else {
                    resultSuccess(WHAT_MESSAGE_GET_CHECKED_DEVICE_SUCCESS, result.size)
                }
            }

        })
    }

    override fun onDestroy() {
    }

    companion object {
        /**
         * Message codes for the asynchronous results, 0x6000 to 0x6007, with one success code and
         * one failure code per request. The private setters let other code read them but not
         * change them.
         */
        var WHAT_GET_SWITCH_STATUS_SUCCESS = 0x6000
            private set
        var WHAT_GET_SWITCH_STATUS_FAILURE = 0x6001
            private set
        var WHAT_SET_SWITCH_STATUS_SUCCESS = 0x6002
            private set
        var WHAT_SET_SWITCH_STATUS_FAILURE = 0x6003
            private set
        var WHAT_GET_UUID_SUCCESS = 0x6004
            private set
        var WHAT_GET_UUID_FAILURE = 0x6005
            private set
        var WHAT_MESSAGE_GET_CHECKED_DEVICE_SUCCESS = 0x6006
            private set
        var WHAT_MESSAGE_GET_CHECKED_DEVICE_FAILED = 0x6007
            private set

        /**
         * Tags set on the two rows built by getLineNotifyItems.
         */
        var LINE_CHECK_STATUS_TAG = "LINE_CHECK_STATUS_TAG"
            private set
        var LINE_COUNT_TAG = "LINE_COUNT_TAG"
            private set

    }


}
