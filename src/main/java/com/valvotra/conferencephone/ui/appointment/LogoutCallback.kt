/*
 * Tuya logout callback that only logs the outcome, so a failed logout is not reported anywhere
 * else.
 */
package com.valvotra.conferencephone.ui.appointment

import com.tuya.smart.android.user.api.ILogoutCallback
import logging.util.Logger

class LogoutCallback : ILogoutCallback {
    override fun onError(errorCode: String, errorMsg: String) {
        Logger.log("TuyaHomeSdk,退出登录失败，$errorCode,$errorMsg")
    }

    override fun onSuccess() {
        Logger.log("TuyaHomeSdk,退出登录成功")
    }
}
