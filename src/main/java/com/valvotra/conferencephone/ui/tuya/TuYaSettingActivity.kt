/*
 * Settings screen for one device: it reads the device id and name from the launching intent, then
 * wires each row to an action. Rename, remove and factory reset go through deviceClient. The
 * upgrade row queries otaClient and, after the user confirms in a dialog, starts the upgrade.
 * Remove and reset send the user to TuYaHomeActivity on success and close this screen, while a
 * successful upgrade only closes it. Both clients are created lazily from deviceId, so initView
 * must set the id before either is used, and onDestroy releases both.
 */
package com.valvotra.conferencephone.ui.tuya

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.util.showToast
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.view.dialog.DeviceNameDialog
import com.tuya.smart.android.device.bean.UpgradeInfoBean
import com.tuya.smart.android.user.api.IQurryDomainCallback
import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IGetOtaInfoCallback
import com.tuya.smart.sdk.api.IOtaListener
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.api.ITuyaOta
import com.tuya.smart.sdk.bean.OTAErrorMessageBean
import logging.util.Logger
import org.jetbrains.anko.topPadding

class TuYaSettingActivity : BaseActivity() {

    /**
     * Created on first use with whatever deviceId holds at that moment, so it must not be touched
     * before initView reads the id.
     */
    val deviceClient: ITuyaDevice by lazy {
        TuyaHomeSdk.newDeviceInstance(deviceId)
    }

    /**
     * Follows the same lazy rule as deviceClient, and the upgrade success callback also releases
     * this instance early.
     */
    val otaClient: ITuyaOta by lazy {
        TuyaHomeSdk.newOTAInstance(deviceId)
    }

    /**
     * Only initView sets this, so outside code can read it but not change it.
     */
    var deviceId: String? = null
        private set

    /**
     * Updated after a successful rename, so the next rename dialog starts from the new name.
     */
    var deviceName: String? = null

    private fun openHelpCenter() {
        // The help center page opens only after the domain query succeeds; on error the failure is
        // only logged and the user sees nothing.
        TuyaHomeSdk.getUserInstance().queryAllBizDomains(object : IQurryDomainCallback {
            override fun onSuccess(bizDomain: String) {
                Logger.logEvent("queryAllBizDomains")
                UrlRouter.execute(UrlRouter.makeBuilder(this@TuYaSettingActivity, "helpCenter"))
            }

            override fun onError(errorCode: String, error: String) {
                Logger.log("queryAllBizDomains,errorCode:$errorCode,errorMsg:$error")
            }
        })
    }

    /**
     * 查询是否有OTA升级,如果有则通知START升级会在OnSuccess弹窗显示,如果没有OTA升级提示已是最新
     */
    private fun checkOtaUpgrade() {
        // 获取有无固件
        otaClient.getOtaInfo(object : IGetOtaInfoCallback {
            override fun onSuccess(upgradeInfoBeans: MutableList<UpgradeInfoBean>?) {
                Logger.log("getOtaInfo")
                // A null list gives null here, so neither a toast nor a dialog appears; an empty
                // list reports the firmware as current.
                val hasOta: Boolean? = upgradeInfoBeans?.let { hasUpgradeInList(it) }
                hasOta?.let {
                    // Confirming this dialog calls startOta, and its progress and result arrive in
                    // the listener set below.
                    if (it) showUpgradeConfirm("发现新的设备固件，是否升级？") else showToast("已是最新固件")
                }
            }

            override fun onFailure(code: String?, error: String?) {
                Logger.log("resetFactory,errorCode:$code,errorMsg:$error")
                showToast("固件信息获取失败，$error")
            }
        })

        // 开始OTA升级时的监听
        otaClient.setOtaListener(object : IOtaListener {
            override fun onSuccess(type: Int) {
                showToast("固件升级成功")
                // Frees the OTA instance before leaving, and onDestroy later calls onDestroy on
                // the same instance again.
                otaClient.onDestroy()
                finish()
            }

            override fun onFailure(type: Int, code: String?, error: String?) {
                showToast("固件升级失败，$error")
                // On failure the screen stays open and the OTA instance is kept for another try;
                // onDestroy releases it.
            }

            override fun onFailureWithText(type: Int, code: String?, errorBean: OTAErrorMessageBean?) {
            }

            override fun onTimeout(type: Int) {
            }

            // A toast is shown for each progress report, but the progress value itself is not
            // displayed.
            override fun onProgress(type: Int, progress: Int) {
                showToast("固件升级中..")
            }

            override fun onStatusChanged(type: Int, status: Int) {
            }
        })
    }

    /**
     * Confirm starts the upgrade and cancel only closes the dialog; the message text is whatever
     * the caller passes in.
     */
    fun showUpgradeConfirm(showMsg: String) {
        AlertDialog.Builder(this)
            .setMessage(showMsg)
            .setPositiveButton("确定") { _, _ ->
                otaClient.startOta()
            }
            .setNegativeButton("取消") { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }
            .create().also {
                it.show()
                // The buttons exist only after show(), so the styling has to follow that call.
                it.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(this, R.style.DialogConfirmButton)
                it.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(this, R.style.DialogCancelButton)
            }
    }

    /**
     * 恢复出厂设置
     */
    private fun resetFactory() {
        // Success sends the user to TuYaHomeActivity and closes this screen; failure leaves the
        // screen open and shows the error in a toast.
        deviceClient.resetFactory(object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                showToast("恢复出厂设置失败,$error")
                Logger.log("resetFactory,errorCode:$code,errorMsg:$error")
            }

            override fun onSuccess() {
                showToast("恢复出厂设置成功")
                Logger.log("resetFactory")
                startActivity(Intent(this@TuYaSettingActivity, TuYaHomeActivity::class.java))
                finish()
            }
        })
    }

    /**
     * 恢复出厂设置弹窗
     */
    private fun showResetFactoryDialog() {
        AlertDialog.Builder(this)
            .setTitle("确定要恢复出厂设置吗？")
            .setMessage("设备将清除所有数据并移除，移除后与其相关的“智能”场景将失效\n")
            .setPositiveButton("确定") { _, _ ->
                resetFactory()
            }
            .setNegativeButton("取消") { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }
            .create().also {
                it.show()
                it.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(this, R.style.DialogConfirmButton)
                it.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(this, R.style.DialogCancelButton)
            }
    }

    /**
     * 移除当前设备
     */
    private fun removeDevice() {
        // Follows the same flow as resetFactory: home screen on success, toast and stay on
        // failure.
        deviceClient.removeDevice(object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                Logger.log("removeDevice,errorCode:$code,errorMsg:$error")
                showToast("设备移除失败，$error")
            }

            override fun onSuccess() {
                Logger.log("removeDevice")
                showToast("设备移除成功")
                startActivity(Intent(this@TuYaSettingActivity, TuYaHomeActivity::class.java))
                finish()
            }
        })
    }

    /**
     * 重命名后修改当前设备名称
     */
    private fun renameDevice(newName: String?) {
        // The local name changes only once the call succeeds, so a failed rename keeps the old
        // name for the next dialog.
        deviceClient.renameDevice(newName, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                Logger.log("renameDevice,errorCode:$code,errorMsg:$error")
                showToast("名称修改失败，$error")
            }

            override fun onSuccess() {
                Logger.log("renameDevice")
                showToast("名称修改成功")
                deviceName = newName
            }
        })
    }

    /**
     * 修改设备名弹窗
     */
    private fun showRenameDialog(devName: String?) {
        // With no known name, the rename dialog is not opened at all.
        if (devName != null) {
            val dialog = DeviceNameDialog(devName)
            // The confirmed name goes straight to renameDevice, and this method does no checking
            // of its own.
            dialog.registerResultListener(object : DeviceNameDialog.NameResultListener {
                override fun onNameConfirmed(name: String) {
                    Logger.log("TuYaSettingActivity:$name")
                    renameDevice(name)
                }
            })
            dialog.show(supportFragmentManager, "TuYaSettingActivity")
        }
    }

    fun showRemoveDialog() {
        AlertDialog.Builder(this)
            .setTitle("确定要移除设备吗？")
            .setMessage("设备移除后与其相关的“智能”场景将失效")
            .setPositiveButton("确定") { _, _ ->
                removeDevice()
            }
            .setNegativeButton("取消") { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }
            .create().also {
                it.show()
                it.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(this, R.style.DialogConfirmButton)
                it.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(this, R.style.DialogCancelButton)
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tu_ya_setting
    }

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        // The status bar is transparent, so the root content view is padded down by the status
        // bar's height to keep its top from sitting under it.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.let {
            it.topPadding = statusBarHeight()
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // The id and name come from a bundle under the ACTIVITY_TUYA_SETTING key, and the same
        // bundle is passed on to the device info screen.
        val bundle = intent.getBundleExtra("ACTIVITY_TUYA_SETTING")
        deviceId = bundle.getString("extra_panel_dev_id")
        deviceName = bundle.getString("extra_panel_name")

        // Leaving here, before any listener is set, means no click can reach the clients with a
        // missing id.
        if (deviceId.isNullOrEmpty()) {
            showToast("设备状态有误")
            finish()
            return
        }

        findViewById<AppCompatTextView>(R.id.tv_setting_info).setOnClickListener {
            startActivity(
                Intent(this@TuYaSettingActivity, TuYaDeviceInfoActivity::class.java)
                    .putExtra("ACTIVITY_TUYA_SETTING", bundle)
            )
        }

        findViewById<AppCompatTextView>(R.id.tv_setting_name).setOnClickListener {
            showRenameDialog(deviceName)
        }

        findViewById<AppCompatTextView>(R.id.tv_setting_help).setOnClickListener {
            openHelpCenter()
        }

        findViewById<AppCompatTextView>(R.id.tv_setting_recover).setOnClickListener {
            showResetFactoryDialog()
        }

        findViewById<AppCompatTextView>(R.id.tv_setting_update).setOnClickListener {
            checkOtaUpgrade()
        }

        findViewById<AppCompatButton>(R.id.bt_setting_del).setOnClickListener {
            showRemoveDialog()
        }
    }

    override fun initData() {

    }

    /**
     * Releases both SDK instances; reading them here creates them first if they were never used.
     */
    override fun onDestroy() {
        super.onDestroy()
        deviceClient.onDestroy()
        otaClient.onDestroy()
    }

    /**
     * 从upgradeInfoBeans中获取最新版本固件,存在表示有OTA升级
     */
    private fun hasUpgradeInList(list: MutableList<UpgradeInfoBean>?): Boolean {
        // Null and empty lists both mean no upgrade.
        val infoBean = list ?: return false
        if (infoBean.isEmpty()) return false
        var hasOta = false
        for (bean in infoBean) {
            // The first entry whose upgradeStatus is 1 is enough to report an upgrade, and the
            // loop stops there.
            if (bean.upgradeStatus == 1) {
                hasOta = true
                break
            }
        }
        return hasOta
    }
}
