/*
 * Fetches the devices of one home that support push and reports the outcome through BaseModel.
 * getHomeDeviceListByIds calls getPushDeviceList with the home id. Its listener turns success into
 * resultSuccess with the device list, and failure into resultError with the response's code and
 * message. One business instance is reused for every request.
 */
package com.tuya.smart.message.base.model.line

import android.content.Context
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.message.base.bean.line.LinePushDeviceBean
import com.tuya.smart.message.base.business.LinePushDeviceManagerBusiness

class LineDeviceListModel(
    context: Context?,
    handler: SafeHandler,
) : BaseModel(context, handler), ILineDeviceListModel {

    private var mBusiness = LinePushDeviceManagerBusiness()

    /**
     * These are the result codes passed to resultSuccess and resultError, so the receiver can tell
     * success from failure.
     */
    companion object {
        val WHAT_HOME_DEVICE_LIST_SUCCESS = 36864
        val WHAT_HOME_DEVICE_LIST_FAILURE = 36865
    }

    /**
     * Empty, so the model takes no cleanup step on destroy.
     */
    override fun onDestroy() {}

    override fun getHomeDeviceListByIds(homeId: Long) {
        mBusiness.getPushDeviceList(
            homeId,
            object : Business.ResultListener<ArrayList<LinePushDeviceBean>> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: ArrayList<LinePushDeviceBean>?,
                    apiName: String?,
                ) {
                    // bizResponse may be null, and then both the code and the message are passed
                    // as null.
                    resultError(
                        WHAT_HOME_DEVICE_LIST_FAILURE,
                        bizResponse?.errorCode,
                        bizResponse?.errorMsg,
                    )
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: ArrayList<LinePushDeviceBean>?,
                    apiName: String?,
                ) {
                    // bizResult is forwarded as is, so a null list reaches the receiver as null.
                    resultSuccess(WHAT_HOME_DEVICE_LIST_SUCCESS, bizResult)

                }
            },
        )
    }
}
