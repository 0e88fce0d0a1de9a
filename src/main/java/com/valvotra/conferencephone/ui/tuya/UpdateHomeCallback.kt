/*
 * Logs the outcome of the home update that updateHomeLocation sends, with either its error code
 * and message or a plain success line.
 */
package com.valvotra.conferencephone.ui.tuya

import com.tuya.smart.sdk.api.IResultCallback
import logging.util.Logger

class UpdateHomeCallback internal constructor() : IResultCallback {
    override fun onError(code: String, error: String) {
        Logger.log("updateHome,errorCode:" + code + ",errorMsg:" + error)
    }

    override fun onSuccess() {
        Logger.log("updateHome")
    }
}
