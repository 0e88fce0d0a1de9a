/*
 * Shows the privacy consent screen: two texts with tappable document names, each opening
 * WebActivity on the matching page, plus accept and refuse buttons. Accepting persists
 * KV_ACCEPT_PRIVACY, grants JCollectionAuth collection, runs App.instance.initSdk() and moves to
 * MainActivity. Refusing opens PrivacyPolicyDialog. Its callbacks either accept the same way,
 * enter visitor mode without consent, or end the process.
 */
package com.valvotra.conferencephone.ui.minutes

import android.app.ActivityManager
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.jiguang.api.utils.JCollectionAuth
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.ui.mine.WebActivity
import com.valvotra.conferencephone.ui.visitor.VisitorMainActivity
import com.valvotra.conferencephone.view.dialog.PrivacyPolicyDialog
import kotlin.system.exitProcess

class PrivacyActivity : BaseActivity() {

    /**
     * The layout must provide tv_content_title, tv_content_message, tv_refuse and tv_accept, since
     * they are looked up by id below.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)

        // Two builders are needed because the texts go to two TextViews, and each builder counts
        // its span offsets from its own start.
        val spanTitle: SpannableStringBuilder = SpannableStringBuilder() //内容标题
        val spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder() //内容

        val title = "感谢您信任并使用智能会议桌!"
        val messageFirst = "我们依据最新法律法规、监管政策要求及业务实际情况,更新了《智能会议桌用户隐私政策》、《智能会议桌服务协议》和《第三方合作清单》特此向您推送本提示。"
        val messageSecond = "请您务必仔细阅读并透彻理解相关条款内容,在确认充分理解并同意后使用智能会议桌相关产品或服务点击同意即代表您已阅读并同意《智能会议桌用户隐私政策》、《智能会议桌服务协议》和《第三方合作清单》，如果您不同意，将可能影响使用智能会议桌的产品和服务。\n\n我们将按法律法规要求，采取相应安全保护措施,尽力保护您的个人信息安全可控。"

        // title comes first, so spanTitle offsets include its 14 characters: offset 42 is
        // character 28 of messageFirst.
        spanTitle.append(title + messageFirst)
        spannableStringBuilder.append(messageSecond)

        // Span ranges are start-inclusive, end-exclusive character offsets. Rewording title or
        // messageFirst shifts the text, and the three hard-coded ranges must then be recounted.
        spanTitle.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.start(
                    this@PrivacyActivity,
                    "https://h5.vendor.example/app2.0/smarttable/privacy.html",
                    "智能会议桌用户隐私政策"
                )
            }

            // Keeps the link color from the base span but drops the underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 42, 55, 0)

        spanTitle.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.start(
                    this@PrivacyActivity,
                    "https://h5.vendor.example/app2.0/smarttable/service.html",
                    "智能会议桌服务协议"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 56, 67, 0)

        spanTitle.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.start(
                    this@PrivacyActivity,
                    "https://h5.vendor.example/app2.0/smarttable/third_party_information.html",
                    "第三方合作清单"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 68, 77, 0)

        // Without LinkMovementMethod the TextView does not deliver taps to a ClickableSpan; the
        // transparent highlight hides the pressed background.
        findViewById<TextView>(R.id.tv_content_title).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_content_title).highlightColor = ContextCompat.getColor(this, R.color.transparent)
        findViewById<TextView>(R.id.tv_content_title).setText(spanTitle, TextView.BufferType.SPANNABLE)


        // These offsets count from the start of messageSecond alone, because it sits in its own
        // builder.
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.start(
                    this@PrivacyActivity,
                    "https://h5.vendor.example/app2.0/smarttable/privacy.html",
                    "智能会议桌用户隐私政策"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 59, 72, 0)
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.start(
                    this@PrivacyActivity,
                    "https://h5.vendor.example/app2.0/smarttable/service.html",
                    "智能会议桌服务协议"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 73, 84, 0)
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.start(
                    this@PrivacyActivity,
                    "https://h5.vendor.example/app2.0/smarttable/third_party_information.html",
                    "第三方合作清单"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 85, 94, 0)
        findViewById<TextView>(R.id.tv_content_message).highlightColor = ContextCompat.getColor(this, R.color.transparent)
        findViewById<TextView>(R.id.tv_content_message).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_content_message).setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
    }

    override fun initData() {
        // Both handlers receive the activity explicitly and use it for context, consent calls and
        // finishing.
        findViewById<TextView>(R.id.tv_refuse).setOnClickListener { onRefuseClick(this) }
        findViewById<TextView>(R.id.tv_accept).setOnClickListener { onAcceptClick(this) }
    }

    /**
     * Refusing is not final: the dialog offers three outcomes, and this activity only reacts
     * through the registered listener.
     */
    private fun onRefuseClick(activity: PrivacyActivity) {
        val dialog = PrivacyPolicyDialog()
        dialog.registerResultListener(object : PrivacyPolicyDialog.PrivacyResultListener {
            override fun onAccept() {
                // Same sequence as onAcceptClick, except the next activity is launched through the
                // dialog.
                defaultStore.encode("KV_ACCEPT_PRIVACY", true)
                JCollectionAuth.setAuth(activity, true)
                App.instance.initSdk()
                dialog.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            }

            override fun onPrivacyLinkClicked() {
                // This callback withdraws collection consent and ends the process through exitApp.
                JCollectionAuth.setAuth(activity, false)
                activity.exitApp()
            }

            override fun onVisitorMode() {
                // Visitor mode denies collection and neither stores KV_ACCEPT_PRIVACY nor calls
                // initSdk.
                JCollectionAuth.setAuth(activity, false)
                dialog.startActivity(Intent(activity, VisitorMainActivity::class.java))
                activity.finish()
            }
        })
        dialog.show(activity.supportFragmentManager, "AcceptPrivacyDialog")
    }

    private fun exitApp() {
        //杀死该应用进程
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // killBackgroundProcesses is requested first, then finish. exitProcess(0) ends the process
        // at once, so nothing after it runs.
        am.killBackgroundProcesses(packageName)
        finish()
        exitProcess(0)
    }

    private fun onAcceptClick(activity: PrivacyActivity) {
        // Consent is stored and collection authorization granted before initSdk runs, so
        // initialization happens with consent already on record.
        defaultStore.encode("KV_ACCEPT_PRIVACY", true)
        JCollectionAuth.setAuth(activity, true)
        App.instance.initSdk()
        startActivity(Intent(activity, MainActivity::class.java))
        // Finishing removes the consent screen, so going back from MainActivity does not return
        // here.
        finish()
    }
}
