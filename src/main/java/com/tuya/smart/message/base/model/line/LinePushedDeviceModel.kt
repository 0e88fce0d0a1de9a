/*
 * Loads and saves the list of devices chosen for LINE push. Both requests go through one lazily
 * created LinePushDeviceManagerBusiness and answer asynchronously through resultSuccess or
 * resultError with a code from the companion object. The load passes the device list on unchanged,
 * while the save reports only whether it succeeded.
 */
package com.tuya.smart.message.base.model.line

import android.content.Context
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.message.base.bean.line.LinePushDeviceBean
import com.tuya.smart.message.base.business.LinePushDeviceManagerBusiness

class LinePushedDeviceModel(context: Context, handler: SafeHandler) : BaseModel(context, handler), ILinePushedDeviceModel {

    /**
     * Created on the first request and then reused by both methods.
     */
    private val mBusiness: LinePushDeviceManagerBusiness by lazy { LinePushDeviceManagerBusiness() }

    override fun getPushedDeviceList() {
        mBusiness.getCheckedPushDeviceList(object : Business.ResultListener<ArrayList<LinePushDeviceBean>>{
            override fun onFailure(bizResponse: BusinessResponse?, result: ArrayList<LinePushDeviceBean>?,
                                   apiName: String?
            ) {
                // The error code and message come from bizResponse and are null when it is absent.
                // apiName is dropped.
                resultError(WHAT_MESSAGE_GET_CHECKED_DEVICE_FAILED, bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, result: ArrayList<LinePushDeviceBean>?,
                                   apiName: String?
            ) {
                // The list is passed on as given, so it may be null or empty. Unlike LineModel's
                // count request, it is not turned into a size.
                resultSuccess(WHAT_MESSAGE_GET_CHECKED_DEVICE_SUCCESS, result)
            }

        })
    }

    /**
     * devIds is handed to the business call as is. On success, the server's Boolean result is
     * dropped and null is reported instead.
     */
    override fun saveFinalPushDeviceList(devIds: List<String>) {
        mBusiness.saveFinalPushDeviceList(devIds, object : Business.ResultListener<Boolean>{
            override fun onFailure(bizResponse: BusinessResponse?, result: Boolean?, apiName: String?) {
                resultError(WHAT_MESSAGE_SAVE_CHECKED_DEVICE_FAILED, bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, result: Boolean?, apiName: String?) {
                resultSuccess(WHAT_MESSAGE_SAVE_CHECKED_DEVICE_SUCCESS, null)
            }

        })
    }

    override fun onDestroy() {
    }

    companion object {
        /**
         * Codes 0x8000 to 0x8003 give each request a success code and a failure code, and none of
         * them overlaps LineModel's codes. Other code can read them, but only this object can set
         * them.
         */
        var WHAT_MESSAGE_GET_CHECKED_DEVICE_SUCCESS = 0x8000
            private set
        var WHAT_MESSAGE_GET_CHECKED_DEVICE_FAILED = 0x8001
            private set
        var WHAT_MESSAGE_SAVE_CHECKED_DEVICE_SUCCESS = 0x8002
            private set
        var WHAT_MESSAGE_SAVE_CHECKED_DEVICE_FAILED = 0x8003
            private set
    }


}
