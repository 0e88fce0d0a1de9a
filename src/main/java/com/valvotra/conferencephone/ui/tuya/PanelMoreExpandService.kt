/*
 * Extends the Tuya device panel's "more" menu with one factory-reset entry and handles clicks on
 * it. insertDevMenuItem adds the entry, tagging it with the reset view id as a string.
 * devClickItem matches that id, asks for confirmation in a dialog, and on confirmation asks the
 * SDK to reset the device. ResetFactoryCallback then reports the outcome. The group and async
 * hooks add nothing and only log.
 */
package com.valvotra.conferencephone.ui.tuya

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.valvotra.conferencephone.R
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.panel.usecase.panelmore.bean.IMenuBean
import com.tuya.smart.panel.usecase.panelmore.service.AbsPanelMoreExpandService
import com.tuya.smart.panel.usecase.panelmore.service.IMenuItemCallback
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import logging.util.Logger

class PanelMoreExpandService :
    AbsPanelMoreExpandService() {
    override fun insertGroupMenuItem(
        ctx: Context?,
        key: String?,
        isAdmin: Boolean,
        groupBean: GroupBean?,
        order: Float
    ): IMenuBean? {
        Logger.log("insertGroupMenuItem")
        // Returning null adds no entry to a group's menu.
        return null
    }

    override fun insertGroupMenuItemAsync(
        ctx: Context?,
        key: String?,
        isAdmin: Boolean,
        groupBean: GroupBean?,
        order: Float,
        callback: IMenuItemCallback?
    ) {
        Logger.log("insertGroupMenuItemAsync")
    }

    override fun insertDevMenuItem(
        ctx: Context?,
        key: String?,
        isAdmin: Boolean,
        devBean: DeviceBean?,
        order: Float
    ): IMenuBean? {
        // Only the key "c_recover_insert" gets an item. Its id string is R.id.setting_type_reset,
        // which is the id devClickItem later receives and matches; any other key adds nothing.
        if (TextUtils.equals(key, "c_recover_insert")) {
            return IMenuBean(
                "恢复出厂设置",
                "",
                "1",
                R.id.setting_type_reset.toString(),
                order,
                "t_recover_insert"
            )
        }
        Logger.log("insertDevMenuItem")
        return null
    }

    override fun insertDevMenuItemAsync(
        ctx: Context?,
        key: String?,
        isAdmin: Boolean,
        devBean: DeviceBean?,
        order: Float,
        callback: IMenuItemCallback?
    ) {
        Logger.log("insertDevMenuItemAsync")
    }


    override fun groupClickItem(
        ctx: Context?,
        id: Int,
        groupBean: GroupBean?,
        isAdmin: Boolean
    ) {
        Logger.log("devClickItem")
    }

    override fun devClickItem(
        ctx: Context?,
        id: Int,
        devBean: DeviceBean?,
        isAdmin: Boolean
    ) {
        Logger.log("devClickItem，${id},name:${devBean?.name}，isAdmin：${isAdmin}")
        // Any id other than the reset entry is ignored. A null context also skips the dialog.
        when (id) {
            R.id.setting_type_reset -> ctx?.let { showResetDialog(it, devBean) }
            else -> {}
        }
    }

    /**
     * The positive button starts the reset and the negative one only dismisses, so no device is
     * touched until the user confirms.
     */
    private fun showResetDialog(context: Context, devBean: DeviceBean?) {
        val dialog = AlertDialog.Builder(context)
            .setTitle("确定要恢复出厂设置吗？")
            .setMessage("设备将清除所有数据并移除，移除后与其相关的“智能”场景将失效\n")
            .setPositiveButton("确定") { _: DialogInterface?, _: Int ->
                resetDevice(
                    context,
                    devBean
                )
            }
            .setNegativeButton("取消") { dialog: DialogInterface?, _: Int ->
                dialog!!.dismiss()
            }
            .create()
        // The dialog must be shown before getButton, because AlertDialog creates its buttons only
        // when it is shown.
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextAppearance(context, R.style.DialogConfirmButton)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextAppearance(context, R.style.DialogCancelButton)
    }

    private fun resetDevice(context: Context, devBean: DeviceBean?) {
        // Without a device bean nothing is sent and the user gets no toast.
        devBean?.let {
            TuyaHomeSdk.newDeviceInstance(it.devId)
                .resetFactory(ResetFactoryCallback(context))
        }
    }
}
