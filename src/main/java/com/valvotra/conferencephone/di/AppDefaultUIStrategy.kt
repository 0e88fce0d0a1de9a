/*
 * Logs the user out: it clears stored login data, removes the push aliases registered with JPush
 * and Umeng, logs out of the Tuya SDK, then restarts the app at the login screen. The stored phone
 * is read first because both alias removals need it. LogoutCallback finishes the Tuya cleanup only
 * once the SDK reports success.
 */
package com.valvotra.conferencephone.di

import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.valvotra.common.strategy.DefaultUIStrategy
import com.valvotra.common.util.decodeValue
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.ui.login.LoginActivity
import com.tuya.smart.android.user.api.ILogoutCallback
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.wrapper.api.TuyaWrapper
import com.umeng.message.PushAgent
import logging.util.Logger

class AppDefaultUIStrategy(
    windowContext: Context
) : DefaultUIStrategy(windowContext) {

    override fun logout() {
        // KV_LOGIN_PHONE is not cleared below. The JPush alias is built from its first 10
        // characters parsed as an Int.
        val phone = defaultStore.decodeValue<String>("KV_LOGIN_PHONE")
        //清除数据
        defaultStore.encode("KV_LOGIN_STATUS", false)
        defaultStore.encode("KV_LOGIN_TOKEN", "")
        defaultStore.encode("KV_LOGIN_AID", "")
        defaultStore.encode("KV_LOGIN_ORG_ID", "")
        defaultStore.encode("KV_LOGIN_ORG_NAME", "")
        defaultStore.encode("KV_LOGIN_ORG_ADMIN", false)
        defaultStore.encode("KV_LOGIN_NAME", "")
        defaultStore.encode("KV_LOGIN_AVATAR", "")
        defaultStore.remove("KV_DEVICE_INFO")

        //JPush清除别名
        JPushInterface.deleteAlias(
            App.instance,
            phone.subSequence(0, 10).toString().toInt()
        )

        //Umeng清除别名
        PushAgent.getInstance(App.instance).deleteAlias(phone, "TUYA_SMART") { success, message ->
            Logger.log("deleteAlias," + success + "," + message)
        }

        //注销涂鸦
        TuyaHomeSdk.getUserInstance().logout(LogoutCallback())
        // Runs right after the Tuya logout request, without waiting for LogoutCallback to report.
        TuyaWrapper.onLogout(App.instance)

        Logger.log("退出登录了")
        //跳转登录页面
        val intent = Intent()
        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK drops
        // the existing back stack so the user cannot go back to logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.setClass(App.instance, LoginActivity::class.java)
        App.instance.startActivity(intent)
    }

    class LogoutCallback : ILogoutCallback {
        override fun onSuccess() {
            Logger.log("TuyaHomeSdk,退出登录成功")
            // The saved home id is removed only on success; on error it stays stored.
            defaultStore.removeValueForKey("KV_TY_LOGIN_HOME_ID")
        }

        override fun onError(errorCode: String, errorMsg: String) {
            Logger.log("TuyaHomeSdk,退出登录失败，$errorCode,$errorMsg")
        }
    }
}
