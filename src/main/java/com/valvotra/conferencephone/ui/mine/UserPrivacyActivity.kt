/*
 * Lists the legal and privacy entries and routes each tap. Four rows open a web page with a fixed
 * address and title in WebActivity. The cancellation row depends on the stored login state: a
 * logged-in user goes to UnRegisterHelpActivity, and anyone else gets a dialog offering to leave
 * guest mode. Choosing to log in checks the stored privacy acceptance, which either restarts at
 * LoginActivity in a cleared task or sends the user to PrivacyActivity first. Both flags are read
 * from defaultStore with false as their default.
 */
package com.valvotra.conferencephone.ui.mine

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.ui.login.LoginActivity
import com.valvotra.conferencephone.ui.minutes.PrivacyActivity
import com.google.gson.Gson
import logging.util.Logger
import kotlin.reflect.KClass
import org.jetbrains.anko.topPadding

class UserPrivacyActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_user_privacy
    }

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        val container = findViewById<ViewGroup>(android.R.id.content)
        val inner = container?.getChildAt(0)
        if (inner != null) {
            // Same status-bar compensation as the other screens: the first content child is pushed
            // below the transparent status bar.
            inner.topPadding = statusBarHeight()
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackClick(it) }

        findViewById<AppCompatTextView>(R.id.tv_user_agreement)
            .setOnClickListener { onAgreementClick(it) }
        findViewById<AppCompatTextView>(R.id.tv_user_privacy)
            .setOnClickListener { onPrivacyClick(it) }
        findViewById<AppCompatTextView>(R.id.tv_user_info)
            .setOnClickListener { onInfoListClick(it) }
        findViewById<AppCompatTextView>(R.id.tv_other_privacy)
            .setOnClickListener { onThirdPartyClick(it) }
        findViewById<AppCompatTextView>(R.id.tv_unregister)
            .setOnClickListener { onUnregisterClick(it) }
    }

    override fun initData() {

    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onAgreementClick(v: View) {
        // Each row passes a page address and the page's title. The four handlers differ only in
        // these two values.
        WebActivity.start(this, "https://h5.company.example/app2.0/smarttable/service.html", "智能会议桌服务协议")
    }

    private fun onPrivacyClick(v: View) {
        WebActivity.start(this, "https://h5.company.example/app2.0/smarttable/privacy.html", "智能会议桌用户隐私政策")
    }

    private fun onInfoListClick(v: View) {
        WebActivity.start(this, "https://h5.company.example/app2.0/smarttable/information.html", "个人信息收集清单")
    }

    private fun onThirdPartyClick(v: View) {
        WebActivity.start(this, "https://h5.company.example/app2.0/smarttable/third_party_information.html", "第三方合作清单")
    }

    private fun onUnregisterClick(v: View) {
        // stored login status, decoded by the stored value's type
        val mmkv = defaultStore
        val kClass: KClass<*> = Boolean::class.javaObjectType.kotlin
        Logger.log("T::class,$kClass,KV_LOGIN_STATUS,${kClass.simpleName}")
        // kClass is the Kotlin class of java.lang.Boolean, which compares equal to Boolean::class,
        // so the when takes decodeBool with a false default. A user with no stored status
        // therefore counts as not logged in and gets the dialog.
        val isLogin = when (kClass) {
            Boolean::class -> mmkv.decodeBool("KV_LOGIN_STATUS", false)
            Int::class -> mmkv.decodeInt("KV_LOGIN_STATUS", 0) as Boolean
            Long::class -> mmkv.decodeLong("KV_LOGIN_STATUS", 0L) as Boolean
            Float::class -> mmkv.decodeFloat("KV_LOGIN_STATUS", 0.0f) as Boolean
            Double::class -> mmkv.decodeDouble("KV_LOGIN_STATUS", 0.0) as Boolean
            String::class -> mmkv.decodeString("KV_LOGIN_STATUS", "") as Boolean
            else -> Gson().fromJson(mmkv.decodeString("KV_LOGIN_STATUS"), Boolean::class.javaObjectType)
        }
        if (isLogin) {
            startActivity(Intent(this, UnRegisterHelpActivity::class.java))
        }else{
            // Unlike the appcompat dialog in UnRegisterHelpActivity, this is
            // android.app.AlertDialog. Its buttons likewise exist only after show(), so the
            // styling follows that call.
            val dialog = AlertDialog.Builder(this)
                .setTitle("用户登录")
                .setMessage("登录享受完整智能服务，是否退出游客模式？")
                .setNegativeButton("取消") { dialog, which -> onCancelClick(dialog, which) }
                .setPositiveButton("去登录") { dialog, which -> onLoginClick(dialog, which) }
                .create()
            dialog.show()
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setTextAppearance(positiveButton.context, R.style.color_valvotra_blue)
            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            negativeButton.setTextAppearance(negativeButton.context, R.style.color_gray_11)
        }
    }



    /**
     * Only closes the dialog and leaves the user on this screen as a guest.
     */
    private fun onCancelClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onLoginClick(dialog: DialogInterface, which: Int) {
        // stored privacy acceptance, decoded by the stored value's type
        val mmkv = defaultStore
        val kClass: KClass<*> = Boolean::class.javaObjectType.kotlin
        Logger.log("T::class,$kClass,KV_ACCEPT_PRIVACY,${kClass.simpleName}")
        // Same decoding as the login status: the Boolean branch with a false default, so a missing
        // flag leads to PrivacyActivity.
        val isPrivacyAccepted = when (kClass) {
            Boolean::class -> mmkv.decodeBool("KV_ACCEPT_PRIVACY", false)
            Int::class -> mmkv.decodeInt("KV_ACCEPT_PRIVACY", 0) as Boolean
            Long::class -> mmkv.decodeLong("KV_ACCEPT_PRIVACY", 0L) as Boolean
            Float::class -> mmkv.decodeFloat("KV_ACCEPT_PRIVACY", 0.0f) as Boolean
            Double::class -> mmkv.decodeDouble("KV_ACCEPT_PRIVACY", 0.0) as Boolean
            String::class -> mmkv.decodeString("KV_ACCEPT_PRIVACY", "") as Boolean
            else -> Gson().fromJson(mmkv.decodeString("KV_ACCEPT_PRIVACY"), Boolean::class.javaObjectType)
        }
        if (isPrivacyAccepted) {
            val intent = Intent()
            // NEW_TASK is required because the start goes through the application context.
            // CLEAR_TASK, used together with it, removes every activity in the task, so Back from
            // login cannot return to these screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.setClass(App.instance, LoginActivity::class.java)
            App.instance.startActivity(intent)
        }else{
            // Without acceptance, the privacy screen opens first, and this screen is closed so it
            // is not left underneath it.
            startActivity(Intent(this, PrivacyActivity::class.java))
            finish()
        }
    }
}
