/*
 * Fills the device-info screen from a home detail result. It looks up one device by id in the
 * home's device list and writes that device's id, IP and timezone into the activity's views. On
 * failure it only logs and shows a toast.
 */
package com.valvotra.conferencephone.ui.tuya

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.valvotra.common.util.showToast
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.valvotra.conferencephone.R
import logging.util.Logger

class HomeDetailCallback(private val devId: String, private val activity: TuYaDeviceInfoActivity) :
    ITuyaHomeResultCallback {
    override fun onSuccess(homeBean: HomeBean) {
        Logger.log("newHomeInstance:$homeBean")
        val deviceList = homeBean.deviceList

        deviceList?.forEach {
            Logger.log("newHomeInstance,info:${it.name}}")
        }

        // Takes the first device with a matching id; if the list is null or nothing matches, every
        // view keeps its layout default.
        val deviceBean = deviceList?.firstOrNull { it.devId == devId }

        deviceBean?.let {
            activity.findViewById<AppCompatTextView>(R.id.tv_setting_id_des).text = it.devId.toString()

            // Each optional row is shown only when its value is non-empty and is hidden otherwise,
            // so a blank IP or timezone never appears as an empty row.
            if (!it.ip.isNullOrEmpty()) {
                activity.findViewById<Group>(R.id.g_setting_ip).visibility = View.VISIBLE
                activity.findViewById<AppCompatTextView>(R.id.tv_setting_ip_des).text = it.ip.toString()
            } else {
                activity.findViewById<Group>(R.id.g_setting_ip).visibility = View.GONE
            }

            if (!it.timezoneId.isNullOrEmpty()) {
                activity.findViewById<Group>(R.id.g_setting_time).visibility = View.VISIBLE
                activity.findViewById<AppCompatTextView>(R.id.tv_setting_time_des).text =
                    it.timezoneId.toString()
            } else {
                activity.findViewById<Group>(R.id.g_setting_time).visibility = View.GONE
            }
        }
    }

    override fun onError(code: String, error: String) {
        Logger.log("newHomeInstance,errorCode:$code,errorMsg:$error")
        // The toast tells the user the info could not be fetched; the views are left unchanged.
        activity.showToast("获取信息失败")
    }
}
