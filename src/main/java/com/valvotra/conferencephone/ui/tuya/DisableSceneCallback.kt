/*
 * Logs the error code and message, or a success line, when a scene disable request finishes; the
 * outcome reaches nothing else.
 */
package com.valvotra.conferencephone.ui.tuya

import com.tuya.smart.sdk.api.IResultCallback
import logging.util.Logger

class DisableSceneCallback : IResultCallback {
    override fun onError(errorCode: String?, errorMsg: String?) {
        Logger.log("newSceneInstance,disableScene:" + errorCode + ",errorMsg:" + errorMsg)
    }

    override fun onSuccess() {
        Logger.log("newSceneInstance,disable Scene Success")
    }
}
