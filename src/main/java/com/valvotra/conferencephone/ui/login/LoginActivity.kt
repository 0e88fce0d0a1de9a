/*
 * Drives the phone-number and verification-code login screen. initView restores the last saved
 * number and builds an agreement line with two tappable links. initData connects click and text
 * listeners and subscribes to three result streams from LoginViewModel. Each edit reformats the
 * number as 3-4-4 digits and re-evaluates the code and login buttons. submitLogin saves the
 * space-free number under KV_LOGIN_PHONE before calling loginApiRequest, and handleLoginResult
 * reads it back from the same store. A successful result stores the token and account id, then
 * opens PersonalInfoActivity or MainActivity and finishes this screen.
 */
package com.valvotra.conferencephone.ui.login

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import logging.util.Logger
import cn.jpush.android.api.JPushInterface
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.showToast
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.login.LoginData
import com.valvotra.conferencephone.ui.mine.WebActivity
import com.valvotra.conferencephone.ui.visitor.VisitorMainActivity
import com.google.gson.Gson
import com.umeng.message.PushAgent
import kotlinx.android.synthetic.main.activity_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.reflect.KClass

/**
 * 手机号登录界面
 */
class LoginActivity : BaseActivity() {

    /** ViewModel：负责登录和验证码分发 */
    private val viewModel by viewModel<LoginViewModel>()

    override fun getLayoutId() = R.layout.activity_login

    override fun initView() {

        // 设置状态栏为白色
        setTransparentStatusBar(Color.WHITE)
        applyState(viewModel)

        // 从本地存储读取上次登录的手机号
        val store = defaultStore
        Logger.e("T::class,${String::class},KV_LOGIN_PHONE,${String::class.simpleName}")
        // type is fixed to String::class, so only the decodeString branch can run, with an empty
        // string as the default when nothing was saved.
        val type: KClass<*> = String::class
        val lastPhoneNumber = when (type) {
            Boolean::class -> store.decodeBool("KV_LOGIN_PHONE", false) as String
            Int::class -> store.decodeInt("KV_LOGIN_PHONE", 0) as String
            Long::class -> store.decodeLong("KV_LOGIN_PHONE", 0L) as String
            Float::class -> store.decodeFloat("KV_LOGIN_PHONE", 0.0f) as String
            Double::class -> store.decodeDouble("KV_LOGIN_PHONE", 0.0) as String
            String::class -> store.decodeString("KV_LOGIN_PHONE", "") as String
            else -> Gson().fromJson(store.decodeString("KV_LOGIN_PHONE"), String::class.java)
        }
        // An empty stored number leaves both inputs and the button states as they are.
        if (lastPhoneNumber.isNotEmpty()) {
            // 存在曾经登录的手机号，直接进行文本格式化显示
            formatPhoneInput(lastPhoneNumber)
            // Puts the cursor after the last character so that further typing appends to the
            // restored number.
            et_login_phone.setSelection(et_login_phone.length())
            // 根据手机号是否存在，刷新按钮状态
            refreshButtonStates()
        }

        // 初始化 “用户协议与隐私政策” 超链接提示部分
        val agreementText = SpannableStringBuilder().apply {
            append("同意 用户协议 和 隐私政策")
        }

        // 为 “用户协议” 四个字初始化超链接
        val firstSpaceIndex = agreementText.indexOf(" ")
        // In the text 同意 用户协议 和 隐私政策 the first space is at index 2, so the range 3 to 7 covers
        // exactly the four characters 用户协议. Changing the wording shifts these offsets.
        agreementText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = WebActivity.start(
                this@LoginActivity,
                "https://h5.vendor.example/app2.0/smarttable/service.html",
                "用户协议"
            )

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the other draw settings from ClickableSpan and removes only the underline;
                // the ForegroundColorSpan below supplies the color.
                ds.isUnderlineText = false
            }
        }, firstSpaceIndex + 1, firstSpaceIndex + 5, 0)

        // 为 “用户协议” 四个字的文字颜色进行初始化
        agreementText.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.appMainColor))
            , firstSpaceIndex + 1, firstSpaceIndex + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        // 为 “隐私政策” 四个字初始化超链接
        agreementText.setSpan(object : ClickableSpan() {
            // This link uses fixed offsets 10 to 14, not indexOf. In the same text those offsets
            // cover 隐私政策, after the spaces at indices 7 and 9.
            override fun onClick(widget: View) = WebActivity.start(
                this@LoginActivity,
                "https://h5.vendor.example/app2.0/smarttable/privacy.html",
                "隐私协议"
            )

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 10, 14, 0)

        // 为 “隐私政策” 四个字的文字颜色进行初始化
        agreementText.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.appMainColor))
            , 10, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        // 将初始化完毕的文字进行渲染到提示内容上并进行显示
        tv_login_agreement.movementMethod = LinkMovementMethod.getInstance()
        // The LinkMovementMethod set above routes taps to the spans' onClick handlers; without it
        // the spans would only color the text.
        tv_login_agreement.setText(agreementText, TextView.BufferType.SPANNABLE)
    }

    override fun initData() {
        observeViewModel()

        v_cb.setOnClickListener { view ->
            onCheckboxClick(view)
        }

        tv_login_agreement.setOnClickListener { view ->
            onAgreementClick(view)
        }

        tv_login_verification_code.setOnClickListener { view ->
            requestVerificationCode(view)
        }

        tv_visitor.setOnClickListener { view ->
            openVisitorMode(view)
        }

        et_login_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // Reformats first and then re-evaluates the buttons, so the length checks see the
            // spaced text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                formatPhoneInput(s)
                refreshButtonStates()
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })

        et_login_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The code field needs no formatting, only a button re-evaluation.
                refreshButtonStates()
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })

        bt_login.setOnClickListener { view ->
            submitLogin(view)
        }
    }

    /** 订阅 ViewModel 的状态并进行 UI 更新 */
    private fun observeViewModel() {

        viewModel.getAccountUpdateResult().observe(this) { message ->
            showApiMessage(message)
        }

        viewModel.getLoginResult().observe(this) { result ->
            handleLoginResult(result)
        }

        viewModel.getVerificationCodeState().observe(this) { state ->
            updateCodeButton(state)
        }
    }

    /** 处理接口提示文案并更新输入框上方提示 */
    private fun showApiMessage(message: Pair<Boolean, String>) {
        Logger.e("getApiMsg,$message")

        // A false first value means the second value is shown as a tip above the inputs. INVISIBLE
        // hides the tip but keeps its space in the layout.
        if (!message.first) {
            tv_login_tips.visibility = View.VISIBLE
            tv_login_tips.text = message.second
        } else {
            tv_login_tips.visibility = View.INVISIBLE
        }
    }

    /** 处理登录结果并在成功后完成跳转 */
    private fun handleLoginResult(result: Pair<Boolean, LoginData>) {
        Logger.e("getLoginApiStatue,$result")

        // A failed result stops here, with no storage and no navigation.
        if (!result.first) {
            return
        }

        // The token and account id are stored before the branch below, so the profile-completion
        // path keeps them too.
        defaultStore.encode("KV_LOGIN_TOKEN", result.second.token)
        defaultStore.encode("KV_LOGIN_AID", result.second.accountId)
        val store = defaultStore
        Logger.e("T::class,${String::class},KV_LOGIN_PHONE,${String::class.simpleName}")
        val type: KClass<*> = String::class
        // Reads back the number that submitLogin saved just before the request. As in initView,
        // only the String branch can run.
        val phone = when (type) {
            Boolean::class -> store.decodeBool("KV_LOGIN_PHONE", false) as String
            Int::class -> store.decodeInt("KV_LOGIN_PHONE", 0) as String
            Long::class -> store.decodeLong("KV_LOGIN_PHONE", 0L) as String
            Float::class -> store.decodeFloat("KV_LOGIN_PHONE", 0.0f) as String
            Double::class -> store.decodeDouble("KV_LOGIN_PHONE", 0.0) as String
            String::class -> store.decodeString("KV_LOGIN_PHONE", "") as String
            else -> Gson().fromJson(store.decodeString("KV_LOGIN_PHONE"), String::class.java)
        }
        // Logs the first ten digits parsed as an Int, the same value that bindPushAlias passes to
        // JPush.
        Logger.e("phone:${phone.subSequence(0, 10).toString().toInt()}")

        // An empty nickname routes to profile completion without binding aliases or setting
        // KV_LOGIN_STATUS, KV_LOGIN_NAME or KV_LOGIN_AVATAR. Those steps happen only in the else
        // branch.
        if (result.second.name.isNullOrEmpty()) {
            // 昵称为空，跳转到个人信息填写界面
            PersonalInfoActivity().start(
                this@LoginActivity,
                result.second.token,
                result.second.accountId
            )
            // Finishing removes the login screen, so going back does not return to it.
            finish()
        } else {
            // Passes the first ten digits as an Int together with the account id to JPush; for
            // example, 13812345678 gives 1381234567. It also registers the account id as an alias
            // with the Umeng PushAgent.
            bindPushAlias(phone, result)
            // 保存用户的登录状态与信息
            defaultStore.encode("KV_LOGIN_STATUS", true)
            defaultStore.encode("KV_LOGIN_NAME", result.second.name)
            defaultStore.encode("KV_LOGIN_AVATAR", result.second.avatarUrl)
            // 登录成功跳转到主界面
            val intent = Intent(this@LoginActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /** 更新验证码按钮文案与可点击状态 */
    private fun updateCodeButton(state: Pair<Boolean, String>) {
        // The view model supplies the label, including countdown text. refreshButtonStates treats
        // a label ending in s as a running countdown.
        tv_login_verification_code.text = state.second

        if (!state.first) {
            // 不能点击
            tv_login_verification_code.setTextColor(resources.getColor(R.color.cl_E8EAEB))
            tv_login_verification_code.isEnabled = false
        } else {
            // 可以点击
            tv_login_verification_code.setTextColor(resources.getColor(R.color.appMainColor))
            tv_login_verification_code.isEnabled = true
        }
    }

    /**
     * 手机号输入格式化
     *
     * @param s 用户输入的字符
     */
    private fun formatPhoneInput(s: CharSequence?) {
        // Null or empty input returns without touching the field.
        if (s.isNullOrEmpty()) {
            return
        }

        val sb = StringBuilder()
        var i = 0
        while (i < s.length) {
            // Spaces are dropped except at indices 3 and 8, where the formatted text has them.
            // This lets already formatted text pass through unchanged.
            if (i == 3 || i == 8 || s[i] != ' ') {
                sb.append(s[i])
                // When the builder reaches 4 or 9 characters and the last one is a digit, a space
                // goes in before it, giving the 3-4-4 grouping. Example: for 13812345678, the
                // fourth digit turns 1381 into 138 1. At nine characters, 138 12345 becomes 138
                // 1234 5, and the final result is 138 1234 5678.
                if (sb.length == 4 || sb.length == 9) {
                    if (sb[sb.length - 1] != ' ') {
                        sb.insert(sb.length - 1, ' ')
                    }
                }
            }
            i++
        }

        Logger.e("sb:$sb,s:$s")

        // setText re-enters onTextChanged, which calls this method again. The second pass on 138
        // 1234 5678 yields the same string, so the comparison ends the loop after one extra pass.
        if (sb.toString() != s.toString()) {
            et_login_phone.setText(sb.toString())
            et_login_phone.setSelection(sb.toString().length)
        }
    }

    /** 勾选区域点击事件 */
    private fun onCheckboxClick(view: View) {
        // The checkbox area and the agreement text flip the same cb_login state.
        // requestVerificationCode and submitLogin both require it to be checked.
        cb_login.isChecked = !cb_login.isChecked
    }

    /** 协议文案区域点击事件 */
    private fun onAgreementClick(view: View) {
        // Tapping the agreement text outside its links toggles the checkbox just as the checkbox area does.
        if (tv_login_agreement.hasSelection()) return
        cb_login.isChecked = !cb_login.isChecked
    }

    /** 请求验证码 */
    private fun requestVerificationCode(view: View) {
        Logger.e("获取验证码")
        // 输入的手机号码
        val phoneNumberText = et_login_phone.text.toString()

        if (phoneNumberText.isEmpty()) {
            showToast("请输入手机号")
            return
        }

        // 去除空格与两端空格
        val phoneNumber = phoneNumberText.trim().replace(" ", "")

        // Spaces added by formatPhoneInput are stripped first, so 138 1234 5678 counts as 11
        // digits. Only a minimum length is checked.
        if (phoneNumber.length < 11) {
            showToast("手机号输入错误，请重试")
            return
        }

        if (!cb_login.isChecked) {
            showToast("请先仔细阅读用户协议与隐私政策")
            return
        }

        // After this call, the button label and enabled state come from the verification-code
        // state observed in observeViewModel.
        viewModel.getVerificationCode(phoneNumber)
    }

    /** 进入游客模式 */
    private fun openVisitorMode(view: View) {
        val intent = Intent(this@LoginActivity, VisitorMainActivity::class.java)
        startActivity(intent)
        // Visitor mode replaces this screen without storing any login data.
        finish()
    }

    /** 提交登录请求 */
    private fun submitLogin(view: View) {
        // 手机号
        val phoneNumberText = et_login_phone.text.toString()
        // 验证码
        val verificationCode = et_login_code.text.toString()

        if (phoneNumberText.isEmpty()) {
            showToast("请输入手机号")
            return
        }

        // 去除空格与两端空格
        val phoneNumber = phoneNumberText.trim().replace(" ", "")

        if (phoneNumber.length < 11) {
            showToast(getString(R.string.string_add_phone_error))
            return
        }

        if (verificationCode.isEmpty()) {
            showToast("请输入验证码")
            return
        }

        if (!cb_login.isChecked) {
            showToast("请先仔细阅读用户协议与隐私政策")
            return
        }

        // 将手机号码空格去除，放入到本地存储中方便下次获取
        Logger.e("去登录了,$phoneNumberText,$phoneNumber")
        // Saved before the request so that handleLoginResult, and initView on the next launch, can
        // read it back. It stays saved even if the login then fails.
        defaultStore.encode("KV_LOGIN_PHONE", phoneNumber)
        viewModel.loginApiRequest(phoneNumber, verificationCode)
    }

    /** 登录成功后绑定极光与友盟别名 */
    private fun bindPushAlias(phone: String, result: Pair<Boolean, LoginData>) {
        // 极光推送绑定
        JPushInterface.setAlias(
            this@LoginActivity,
            phone.subSequence(0, 10).toString().toInt(),
            result.second.accountId
        )
        // 友盟推送绑定
        PushAgent.getInstance(this@LoginActivity).addAlias(result.second.accountId, "TUYA_SMART") { add, s ->
            Logger.e("addAlias,$add,$s")
        }
    }

    /**
     * 刷新当前控件的状态
     *
     * 1. 如果手机号码为空，则清空 Tips框 中的内容并隐藏。手机号码（去除空格后）不少于11位时启用 “获取验证码” 按钮，
     *    否则禁用；读秒过程中不改变该按钮。
     *
     * 2. 如果验证码为空，则清空 Tips框 中的内容并隐藏，并禁用 “登录按钮”；
     *    验证码不少于6位且手机号码有效时启用 “登录按钮”，否则禁用。
     */
    fun refreshButtonStates() {
        // 手机号码
        val phoneNumberText = et_login_phone.text.toString()
        var phoneNumberStatus = false
        // 验证码
        val verificationCodeText = et_login_code.text.toString()
        var verificationCodeStatus = false

        // An empty number clears and hides the tip, just as an empty code does further down.
        if (phoneNumberText.isEmpty()) {
            tv_login_tips.text = ""
            tv_login_tips.visibility = View.INVISIBLE
            phoneNumberStatus = false
        } else {
            phoneNumberStatus = true
        }

        // 去除空格与两端空格
        val phoneNumber = phoneNumberText.trim().replace(" ", "")
        // Example: 138 1234 567 strips to ten digits, which keeps the code button and the login
        // button disabled.
        if (phoneNumber.length < 11) {
            phoneNumberStatus = false
        }

        // 验证码按钮。正在读秒过程中，不改变状态
        if (!tv_login_verification_code.text.toString().endsWith("s")) {
            tv_login_verification_code.isEnabled = phoneNumberStatus
            if (!phoneNumberStatus) {
                // 不能点击
                tv_login_verification_code.setTextColor(resources.getColor(R.color.cl_E8EAEB))
            } else {
                // 可以点击
                tv_login_verification_code.setTextColor(resources.getColor(R.color.appMainColor))
            }
        }

        if (verificationCodeText.isEmpty()) {
            tv_login_tips.text = ""
            tv_login_tips.visibility = View.INVISIBLE
            verificationCodeStatus = false
        } else {
            // Six or more code characters enable login only when the number check passed; fewer
            // characters leave verificationCodeStatus false.
            if (verificationCodeText.length >= 6) {
                verificationCodeStatus = phoneNumberStatus
            }
        }

        // Login is enabled only when both inputs passed their checks above.
        bt_login.isEnabled = verificationCodeStatus
    }
}
