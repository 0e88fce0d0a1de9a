/*
 * Reports the result of a factory-reset request with a toast, including the SDK error text on
 * failure. On success it also posts DeviceRemovedEvent on the Tuya event bus.
 */
package com.valvotra.conferencephone.ui.tuya

import android.content.Context
import com.valvotra.common.util.showToast
import com.tuya.smart.android.base.TuyaSmartSdk
import com.tuya.smart.sdk.api.IResultCallback
import com.syteno.stencil.event.DeviceRemovedEvent
import logging.util.Logger

class ResetFactoryCallback(private val context: Context) :
    IResultCallback {
    override fun onError(code: String?, error: String?) {
        context.showToast("恢复出厂设置失败," + error)
        Logger.log("resetFactory,errorCode:$code,errorMsg:$error")
    }

    override fun onSuccess() {
        context.showToast("恢复出厂设置成功")
        Logger.log("resetFactory")
        // Subscribers to this event learn the device is gone, so they can update without querying
        // the SDK.
        TuyaSmartSdk.getEventBus().post(DeviceRemovedEvent())
    }
}
