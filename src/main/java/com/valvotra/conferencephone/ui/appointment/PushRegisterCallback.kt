/*
 * Receives the result of the push registration made after the Tuya login and only logs it, with
 * the error code and message on failure.
 */
package com.valvotra.conferencephone.ui.appointment

import com.tuya.smart.sdk.api.IResultCallback
import logging.util.Logger

class PushRegisterCallback : IResultCallback {
    override fun onError(errorCode: String?, errorMsg: String?) {
        Logger.log("getPushInstance,errorCode:$errorCode,errorMsg:$errorMsg")
    }

    override fun onSuccess() {
        Logger.log("getPushInstance")
    }
}
