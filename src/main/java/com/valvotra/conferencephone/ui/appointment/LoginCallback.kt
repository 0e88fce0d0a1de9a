/*
 * Handles the result of the Tuya UID login. On success it stores the home id, sets it as the
 * current home of the family service and registers the stored account id for push. When
 * syncDevices is set, it reports the outcome on the view model's fileStatus.
 */
package com.valvotra.conferencephone.ui.appointment

import com.valvotra.common.util.defaultStore
import com.tuya.smart.android.user.api.IUidLoginCallback
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.wrapper.api.TuyaWrapper
import logging.util.Logger

class LoginCallback(
    private val syncDevices: Boolean, val viewModel: AppointmentViewModel
) : IUidLoginCallback {
    /**
     * A login failure reaches the UI only when syncDevices is true; otherwise it is only logged.
     */
    override fun onError(code: String?, error: String?) {
        Logger.log("TuyaHomeSdk,登录失败，onError,code:$code,error:$error")
        if (syncDevices) {
            viewModel.fileStatus.postValue(
                Pair(
                    false, "同步企业设备出错，请退出登录重试"
                )
            )
        }
    }

    override fun onSuccess(user: User?, homeId: Long) {
        Logger.log("TuyaHomeSdk,登录成功,onSuccess,user:${user?.uid},${user?.username},homeId:$homeId")
        // If any step throws, including the cast of the family service, later steps are skipped
        // and a failed fileStatus is posted.
        try {
            TuyaWrapper.onLogin()
            // The home id is saved before the family service is updated, so it stays stored even
            // if the later cast or push registration throws.
            defaultStore.encode("KV_TY_LOGIN_HOME_ID", homeId)
            (MicroServiceManager.getInstance()
                .findServiceByInterface(AbsBizBundleFamilyService::class.java.name) as AbsBizBundleFamilyService).setCurrentHomeId(
                homeId
            )
            val store = defaultStore
            Logger.log("T::class,${String::class},KV_LOGIN_AID,${String::class.simpleName}")
            // The account id stored under KV_LOGIN_AID is what registerDevice receives, with umeng
            // as the push type.
            val aId: String = store.decodeString("KV_LOGIN_AID", "") as String
            TuyaHomeSdk.getPushInstance()
                .registerDevice(aId, "umeng", PushRegisterCallback())
            if (syncDevices) {
                // On success the second value is the current time in milliseconds as text, so each
                // successful sync posts a different value.
                viewModel.fileStatus.postValue(
                    Pair(
                        true,
                        System.currentTimeMillis().toString()
                    )
                )
            }
        } catch (e: Throwable) {
            Logger.log("TuyaHomeSdk,登录后处理失败,error:${e.message}")
            if (syncDevices) {
                viewModel.fileStatus.postValue(
                    Pair(
                        false, "同步企业设备出错，请退出登录重试"
                    )
                )
            }
        }
    }
}
