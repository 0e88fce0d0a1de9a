/*
 * Keeps local preference flags in step with the server's push switches and builds the settings
 * menu from those flags. The constructor asks the server for the marketing switch and overwrites
 * the cached flag when the two differ. switchPushStatusByType sends a change only when it differs
 * from the cached flag, and it writes the flag only after the server accepts it. Both paths report
 * through resultSuccess(100, null) or resultError(-100, …) on the handler given to BaseModel.
 * getNoDisturbMoreSettingList reads only the cached flags, so the menu shows server state only
 * after one of those paths has updated them.
 */
package com.tuya.smart.message.base.model.nodisturb

import android.content.Context

import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.api.MicroContext
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.message.R
import com.tuya.smart.message.base.utils.MenuUtils
import com.tuya.smart.sdk.api.ITuyaDataCallback
import com.tuya.smart.sdk.bean.push.PushType
import com.syteno.stencil.bean.IMenuBean
import com.syteno.stencil.bean.MenuBean

class NoDisturbMoreSettingModel(ctx: Context, handler: SafeHandler) : BaseModel(ctx, handler), INoDisturbMoreSettingModel {

    init {
        // Runs once per model: if the server value differs from the cached "other" flag, which
        // defaults to true when unset, the flag is overwritten and 100 is posted so the screen can
        // rebuild its list. A matching value posts nothing.
        TuyaHomeSdk.getPushInstance().getPushStatusByType(PushType.PUSH_MARKETING, object : ITuyaDataCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                if (result != PreferencesUtil.getBoolean("nodisturb_switch_other", true)) {
                    setChecked(PushType.PUSH_MARKETING, result!!)
                    resultSuccess(100, null)
                }
            }

            // On error the cached flag stays as it is and nothing is posted.
            override fun onError(errorCode: String, errorMessage: String) {

            }
        })
    }

    /**
     * Builds a single group of two switch rows from cached flags, with each flag taken as true
     * when never stored, and converts it with MenuUtils.
     */
    override fun getNoDisturbMoreSettingList(): List<MenuBean> {

        val list = ArrayList<List<IMenuBean>>()

        val isNormal = PreferencesUtil.getBoolean("nodisturb_switch_noraml", true)
        val isOther = PreferencesUtil.getBoolean("nodisturb_switch_other", true)


        val group = mutableListOf<IMenuBean>()

        group.add(IMenuBean().apply {
            tag = "TAG_NORMAL"
            title = MicroContext.getApplication().getString(R.string.ty_message_more_normal_push)
            // The first row uses 17 when the flag is on and 18 when it is off. The second row uses
            // 1 and 2.
            switchMode = if (isNormal) 17 else 18
            target = ""
        })
        group.add(IMenuBean().apply {
            tag = "TAG_OTHER"
            title = MicroContext.getApplication().getString(R.string.ty_message_more_other_push)
            switchMode = if (isOther) 1 else 2
            target = ""
        })

        list.add(group)

        return MenuUtils.IMenuBeansChangeToMenuBeans(list)
    }

    /**
     * Maps each push type to its preference key. Any other type is silently ignored.
     */
    private fun setChecked(pushType: PushType, checked: Boolean) {
        when (pushType) {
            PushType.PUSH_ALARM -> PreferencesUtil.set("nodisturb_switch_alarm", checked)
            PushType.PUSH_FAMILY -> PreferencesUtil.set("nodisturb_switch_family", checked)
            PushType.PUSH_NOTIFY -> PreferencesUtil.set("nodisturb_switch_notify", checked)
            PushType.PUSH_MARKETING -> PreferencesUtil.set("nodisturb_switch_other", checked)
            else -> {
            }
        }
    }

    override fun onDestroy() {
        TuyaHomeSdk.getPushInstance().onDestroy()
    }

    override fun switchPushStatusByType(pushType: PushType, checked: Boolean) {

        // Skips the request when the wanted state already matches the cached flag, whose default
        // is true. For example, PUSH_ALARM with nothing stored and checked=true returns here with
        // no callback, while checked=false goes to the server.
        if (pushType == PushType.PUSH_ALARM && checked == PreferencesUtil.getBoolean("nodisturb_switch_alarm", true) ||
                pushType == PushType.PUSH_FAMILY && checked == PreferencesUtil.getBoolean("nodisturb_switch_family", true) ||
                pushType == PushType.PUSH_NOTIFY && checked == PreferencesUtil.getBoolean("nodisturb_switch_notify", true) ||
                pushType == PushType.PUSH_MARKETING && checked == PreferencesUtil.getBoolean("nodisturb_switch_other", true)) {
            return
        }

        TuyaHomeSdk.getPushInstance().setPushStatusByType(pushType, checked, object : ITuyaDataCallback<Boolean> {
            override fun onError(errorCode: String, errorMessage: String) {
                resultError(-100, errorCode, errorMessage)
            }

            // The flag is written only here, after success, so a failed request leaves the cache
            // and the menu unchanged.
            override fun onSuccess(result: Boolean?) {
                setChecked(pushType, checked)
                resultSuccess(100, null)
            }
        })
    }
}
