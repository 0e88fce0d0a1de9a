/*
 * Opens the Tuya device-pairing flow as soon as the view is built. It first reads the logged-in
 * home id from the default key-value store, then hands it to the activator. The activity closes
 * itself when devices are added or the user leaves pairing.
 */
package com.valvotra.conferencephone.ui.tuya

import com.valvotra.common.base.BaseActivity
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.R
import com.google.gson.Gson
import com.tuya.smart.activator.config.api.ITuyaDeviceActiveListener
import com.tuya.smart.activator.config.api.TuyaDeviceActivatorManager
import logging.util.Logger
import kotlin.reflect.KClass

class DeviceAddActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_device_add;
    }

    override fun initView() {
        startDeviceActivation();
    }

    override fun initData() {
    }

    private fun startDeviceActivation() {
        val store = defaultStore
        // The type is fixed here, so only one branch of the when below ever runs.
        val type: KClass<*> = java.lang.Long::class
        Logger.log("T::class,$type,KV_TY_LOGIN_HOME_ID,${type.simpleName}")
        // Reads the stored value with the MMKV decoder matching its type, JSON otherwise
        val homeId: Long = when (type) {
            Boolean::class -> store.decodeBool("KV_TY_LOGIN_HOME_ID", false) as Long
            Int::class -> store.decodeInt("KV_TY_LOGIN_HOME_ID", 0) as Long
            // Kotlin compares class references by their boxed Java class, so java.lang.Long
            // matches Long::class and this branch is the one taken; a missing key yields home id
            // 0.
            Long::class -> store.decodeLong("KV_TY_LOGIN_HOME_ID", 0L)
            Float::class -> store.decodeFloat("KV_TY_LOGIN_HOME_ID", 0.0f) as Long
            Double::class -> store.decodeDouble("KV_TY_LOGIN_HOME_ID", 0.0) as Long
            String::class -> store.decodeString("KV_TY_LOGIN_HOME_ID", "") as Long
            else -> Gson().fromJson(
                store.decodeString("KV_TY_LOGIN_HOME_ID"),
                Long::class.javaObjectType
            )
        }
        Logger.log("homeId:$homeId")
        // The home id decides which home the paired devices join. The listener's callbacks are the
        // only way this screen learns how pairing ended.
        TuyaDeviceActivatorManager.startDeviceActiveAction(
            this,
            homeId,
            object : ITuyaDeviceActiveListener {
                override fun onDevicesAdd(list: List<String?>?) {
                    Logger.log("onDevicesAdd,$list")
                    // Finishing here returns the user to the caller once at least one device has
                    // been reported as added.
                    finish()
                }

                override fun onOpenDevicePanel(s: String) {
                    Logger.log("onOpenDevicePanel,$s")
                }

                override fun onExitConfigBiz() {
                    Logger.log("onExitConfigBiz")
                    // Leaving the pairing flow without adding a device also closes this screen, so
                    // it never stays open empty.
                    finish()
                }

                override fun onRoomDataUpdate() {
                    Logger.log("onRoomDataUpdate")
                }
            })
    }
}
