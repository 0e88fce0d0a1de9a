/*
 * Shows details for one Tuya device. It takes the device id from the launching intent's bundle,
 * reads the logged-in home id from the key-value store, and requests that home's details.
 * HomeDetailCallback fills this activity's views with the result. The toolbar's navigation button
 * closes the screen.
 */
package com.valvotra.conferencephone.ui.tuya

import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.google.gson.Gson
import com.tuya.smart.home.sdk.TuyaHomeSdk
import logging.util.Logger
import org.jetbrains.anko.topPadding
import kotlin.reflect.KClass

class TuYaDeviceInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_tu_ya_info;
    }

    override fun initView() {
        setTransparentStatusBar(-1)
        // With a transparent status bar the content would sit under it, so the root view is padded
        // by the status bar height.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.topPadding = statusBarHeight()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        val bundle = intent.getBundleExtra("ACTIVITY_TUYA_SETTING")
        // Details load only when the bundle carries a device id; without one the views keep their
        // layout defaults.
        bundle.getString("extra_panel_dev_id")?.let {
            loadDeviceInfo(it)
        }
    }

    override fun initData() {

    }

    private fun loadDeviceInfo(devId: String) {
        val store = defaultStore
        // As in DeviceAddActivity, this matches the Long branch below, so the home id is read with
        // decodeLong and defaults to 0.
        val type: KClass<*> = java.lang.Long::class
        Logger.log("T::class,$type,KV_TY_LOGIN_HOME_ID,${type.simpleName}")
        // Reads the stored value with the MMKV decoder matching its type, JSON otherwise
        val homeId: Long = when (type) {
            Boolean::class -> store.decodeBool("KV_TY_LOGIN_HOME_ID", false) as Long
            Int::class -> store.decodeInt("KV_TY_LOGIN_HOME_ID", 0) as Long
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

        // The callback gets this activity, so it can look up views here and show a toast when the
        // request fails.
        TuyaHomeSdk.newHomeInstance(homeId)
            .getHomeDetail(HomeDetailCallback(devId, this))
    }
}
