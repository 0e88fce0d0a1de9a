/*
 * Loads the user's homes and saves a chosen set of push device ids. getFamilyList asks the home
 * SDK's home manager for the home list. savePushDeviceList sends the ids to the batch save API.
 * Both report through BaseModel's resultSuccess and resultError with the companion codes, so the
 * receiver tells the two requests and their outcomes apart by code.
 */
package com.tuya.smart.message.base.model.line

import android.content.Context
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback
import com.tuya.smart.message.base.business.LinePushDeviceManagerBusiness

class LineFamilyDeviceModel(
    context: Context,
    handler: SafeHandler,
) : BaseModel(context, handler), ILineFamilyDeviceModel {

    /**
     * Keeps the constructor's handler in a public field; it is the same handler passed to
     * BaseModel.
     */
    val mHandler = handler

    companion object {
        /**
         * Codes 300 to 303 separate the home-list and save outcomes, and they differ from the
         * codes in LineDeviceListModel.
         */
        val WHAT_MESSAGE_GET_HOME_IDS_SUCCESS = 300
        val WHAT_MESSAGE_GET_HOME_IDS_FAILED = 301
        val WHAT_MESSAGE_SAVE_DEVICE_IDS_SUCCESS = 302
        val WHAT_MESSAGE_SAVE_DEVICE_IDS_FAILED = 303
    }

    /**
     * This is assigned only in savePushDeviceList, which replaces it with a new instance on every
     * call.
     */
    private lateinit var mBusiness: LinePushDeviceManagerBusiness

    override fun onDestroy() {}

    override fun getFamilyList() {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(
            object : ITuyaGetHomeListCallback {
                override fun onError(errorCode: String?, error: String?) {
                    // On failure the SDK's error code and message are passed straight through.
                    resultError(WHAT_MESSAGE_GET_HOME_IDS_FAILED, errorCode, error)
                }

                override fun onSuccess(bean: MutableList<HomeBean>?) {
                    // The home list is passed as is, so a null list reaches the receiver as null.
                    resultSuccess(WHAT_MESSAGE_GET_HOME_IDS_SUCCESS, bean)
                }
            },
        )
    }

    override fun savePushDeviceList(devIds: List<String>) {
        mBusiness = LinePushDeviceManagerBusiness()
        mBusiness.savePushDeviceList(
            devIds,
            object : Business.ResultListener<Boolean> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?,
                ) {
                    // bizResponse may be null, and then the code and the message go out as null.
                    resultError(
                        WHAT_MESSAGE_SAVE_DEVICE_IDS_FAILED,
                        bizResponse?.errorCode,
                        bizResponse?.errorMsg,
                    )
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?,
                ) {
                    // Success carries no data, and the Boolean the server returned is dropped.
                    resultSuccess(WHAT_MESSAGE_SAVE_DEVICE_IDS_SUCCESS, null)
                }
            },
        )
    }
}
