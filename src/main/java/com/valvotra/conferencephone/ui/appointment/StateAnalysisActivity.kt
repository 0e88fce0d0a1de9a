/*
 * Shows an empty-state screen after trying to load saved device info from the key-value store,
 * with tip texts picked by an intent flag. initView fills qrCodeData only when loading succeeds,
 * and onConnectClick acts only while it is still unset. That path checks camera and storage
 * permissions. It either finishes at once with a result or asks for them through a dialog, whose
 * confirm button requests them and finishes on success.
 */
package com.valvotra.conferencephone.ui.appointment

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import com.valvotra.common.base.BaseActivity
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.valvotra.conferencephone.utils.PermissionDialogHelper
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlin.reflect.KClass

import logging.util.logD
import org.jetbrains.anko.topPadding

class StateAnalysisActivity : BaseActivity() {

    lateinit var qrCodeData: QrCodeData

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        (findViewById<ViewGroup>(android.R.id.content))?.getChildAt(0)?.let {
            // Pads the layout's root view by the status bar height so content starts below the
            // transparent white status bar.
            it.topPadding = statusBarHeight()
        }
        try {
            val createAppointmentType = intent.getBooleanExtra("CREATE_APPOINTMENT_TYPE", false)

            val mmkv = defaultStore
            logD("T::class,${QrCodeData::class},KV_DEVICE_INFO,${QrCodeData::class.simpleName}")
            // Decode the stored value according to its type
            val kClass: KClass<*> = QrCodeData::class
            // If parsing throws, or yields null for the non-null declaration, control jumps to the
            // catch block before qrCodeData is assigned.
            val kvQrCodeData: QrCodeData = when (kClass) {
                Boolean::class -> mmkv.decodeBool("KV_DEVICE_INFO", false) as QrCodeData
                Int::class -> mmkv.decodeInt("KV_DEVICE_INFO", 0) as QrCodeData
                Long::class -> mmkv.decodeLong("KV_DEVICE_INFO", 0L) as QrCodeData
                Float::class -> mmkv.decodeFloat("KV_DEVICE_INFO", 0.0F) as QrCodeData
                Double::class -> mmkv.decodeDouble("KV_DEVICE_INFO", 0.0) as QrCodeData
                String::class -> mmkv.decodeString("KV_DEVICE_INFO", "") as QrCodeData
                else -> Gson().fromJson(mmkv.decodeString("KV_DEVICE_INFO"), QrCodeData::class.java)
            }
            logD("kvQrCodeData:$kvQrCodeData")
            // Assigned only on success; onConnectClick uses whether this property is initialized
            // to tell if device info was loaded.
            qrCodeData = kvQrCodeData

            findViewById<AppCompatImageView>(R.id.iv_empty).setImageDrawable(resources.getDrawable(R.drawable.state_analysis))
            // The extra defaults to false, so the second pair of tip texts shows when the caller
            // does not set it.
            if (createAppointmentType) {
                findViewById<AppCompatTextView>(R.id.tv_empty_tips).text = "暂无企业信息"
                findViewById<AppCompatTextView>(R.id.tv_empty_tips_des).text =
                    "请检查您的会议桌或账号是否已关联企业"
            } else {
                findViewById<AppCompatTextView>(R.id.tv_empty_tips).text = "智能会议桌未联网"
                findViewById<AppCompatTextView>(R.id.tv_empty_tips_des).text =
                    "请检查您的会议桌网络是否连接正常"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Reached when loading fails: the button and toolbar get connect-oriented labels, and
            // qrCodeData stays unset so the button click has an effect.
            findViewById<AppCompatButton>(R.id.bt_miss).text = "扫码连接"
            findViewById<AppCompatTextView>(R.id.toolbar_title).text = "预约会议"
        }
        // Listeners are attached after the try block, so they are set whether or not loading
        // succeeded.
        findViewById<AppCompatButton>(R.id.bt_miss).setOnClickListener { onConnectClick(it) }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onNavigationClick(it) }
    }

    /**
     * Does nothing when device info was loaded; otherwise both permissions must already be granted
     * to finish directly.
     */
    private fun onConnectClick(v: View) {
        // No device info was loaded
        if (!::qrCodeData.isInitialized) {
            if (RxPermissions(this).isGranted(Manifest.permission.CAMERA) && RxPermissions(this).isGranted(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                finishWithResult()
            } else {
                AlertDialog.Builder(this)
                    .setTitle("申请使用相机权限").setMessage("用于添加设备、参与会议等，拒绝或取消将无法使用会议桌产品服务。")
                    .setNegativeButton("取消") { dialog, _ -> onPermissionCancelClick(dialog) }
                    .setPositiveButton("确定") { dialog, _ -> onPermissionConfirmClick(dialog) }
                    .create().apply {
                        // The dialog is shown before styling its buttons because
                        // AlertDialog.getButton returns null until the dialog has been shown.
                        show()
                        getButton(DialogInterface.BUTTON_POSITIVE).run {
                            setTextAppearance(context, R.style.dialog_text_style)
                        }
                        getButton(DialogInterface.BUTTON_NEGATIVE).run {
                            setTextAppearance(context, R.style.dialog_text_cancel_style)
                        }
                    }
            }
        }
    }

    private fun finishWithResult() {
        // -1 is Activity.RESULT_OK; the extra under ACTIVITY_EMPTY lets the caller know the result
        // came from this screen.
        setResult(-1, Intent().putExtra("ACTIVITY_EMPTY", "返回"))
        finish()
    }

    private fun onNavigationClick(v: View) {
        finish()
    }

    private fun onPermissionCancelClick(dialog: DialogInterface) {
        toast("取消之后将无法使用改功能")
        dialog.dismiss()
    }

    private fun onPermissionConfirmClick(dialog: DialogInterface) {
        // RxPermissions emits true only when every requested permission is granted, which
        // onPermissionResult then branches on.
        RxPermissions(this)
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .subscribe { onPermissionResult(it) }
    }

    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            finishWithResult()
        } else {
            // On any denial, points the user to the system settings path instead of finishing.
            PermissionDialogHelper.showPermissionDialog(
                this,
                "需要获得相机和存储权限，以正常使用扫一扫、拍照等功能；设置路径：设置→应用→智能会议桌→权限→相机/存储"
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_state_analysis

    /**
     * Left empty because all setup happens in initView.
     */
    override fun initData() {
    }
}
