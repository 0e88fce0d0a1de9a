/*
 * Logs the result of a scene enable request: a success line, or the error code and message under
 * the getSceneManagerInstance prefix.
 */
package com.valvotra.conferencephone.ui.tuya

import com.tuya.smart.sdk.api.IResultCallback
import logging.util.Logger

class EnableSceneCallback() : IResultCallback {
    override fun onError(errorCode: String?, errorMsg: String?) {
        Logger.log(
            "getSceneManagerInstance,errorCode:"
                    + errorCode + ",errorMsg:" + errorMsg
        )
    }

    override fun onSuccess() {
        Logger.log("newSceneInstance, enable Scene Success")
    }

}
