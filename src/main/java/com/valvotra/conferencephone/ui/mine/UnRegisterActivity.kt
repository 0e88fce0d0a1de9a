/*
 * Runs the account-cancellation screen: it shows the stored login phone, requests a verification
 * code for it, and submits the entered code through LoginViewModel. initView wires the views and
 * click handlers, while initData registers three LiveData observers that turn view-model results
 * back into UI. Those results are an error tip, the code button's label and enabled state, and a
 * logout once cancellation succeeds. The phone is read from defaultStore under KV_LOGIN_PHONE
 * twice: once when the screen is built and again on each code request. The code field's listener
 * enables the register button at exactly six characters and disables it otherwise.
 */
package com.valvotra.conferencephone.ui.mine

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.ui.login.LoginViewModel
import com.google.gson.Gson
import logging.util.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.reflect.KClass
import org.jetbrains.anko.topPadding

class UnRegisterActivity : BaseActivity() {

    /**
     * Shared by code requests and cancellation. It is obtained through Koin's viewModel delegate,
     * so it is scoped to this activity and survives configuration changes.
     */
    private val loginViewModel: LoginViewModel by viewModel()

    override fun initView() {
        // The status bar is made transparent, so the content root's first child is padded down by
        // the status bar height to keep the toolbar from sitting under it. If the content has no
        // child, nothing is padded.
        setTransparentStatusBar(Color.WHITE)
        val container = findViewById<ViewGroup>(android.R.id.content)
        val inner = container?.getChildAt(0)
        if (inner != null) {
            inner.topPadding = statusBarHeight()
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackClick(it) }

        applyState(loginViewModel)

        val phoneView = findViewById<TextView>(R.id.tv_phone)
        // stored login phone, decoded by the stored value's type
        val mmkv = defaultStore
        val kClass: KClass<*> = String::class
        Logger.log("T::class,$kClass,KV_LOGIN_PHONE,${kClass.simpleName}")
        // kClass is String::class, so the when takes the String branch: decodeString with an
        // empty-string default, which gives "" when no phone has been stored.
        val phone = when (kClass) {
            Boolean::class -> mmkv.decodeBool("KV_LOGIN_PHONE", false) as String
            Int::class -> mmkv.decodeInt("KV_LOGIN_PHONE", 0) as String
            Long::class -> mmkv.decodeLong("KV_LOGIN_PHONE", 0L) as String
            Float::class -> mmkv.decodeFloat("KV_LOGIN_PHONE", 0.0f) as String
            Double::class -> mmkv.decodeDouble("KV_LOGIN_PHONE", 0.0) as String
            String::class -> mmkv.decodeString("KV_LOGIN_PHONE", "") as String
            else -> Gson().fromJson(mmkv.decodeString("KV_LOGIN_PHONE"), String::class.java)
        }
        // The prefix is added here and is not part of the stored value, so an empty stored value
        // shows only "+86 ".
        phoneView.text = "+86 $phone"

        findViewById<AppCompatTextView>(R.id.tv_login_verification_code)
            .setOnClickListener { onGetCodeClick(it) }

        findViewById<AppCompatEditText>(R.id.et_login_code)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Runs on every edit, and a null s leaves the button as it was. At length 6 the
                // button is enabled with the ok background; at 5 or 7 it is disabled with the
                // not-ok one. This listener therefore always changes the background and the
                // enabled state together.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null) {
                        if (s.length == 6) {
                            findViewById<AppCompatButton>(R.id.bt_register).isEnabled = true
                            findViewById<AppCompatButton>(R.id.bt_register).background =
                                resources.getDrawable(R.drawable.btn_code_register_ok)
                        } else {
                            findViewById<AppCompatButton>(R.id.bt_register).isEnabled = false
                            findViewById<AppCompatButton>(R.id.bt_register).background =
                                resources.getDrawable(R.drawable.btn_code_register_not_ok)
                        }
                    }
                }

            })

        findViewById<AppCompatButton>(R.id.bt_register)
            .setOnClickListener { onRegisterClick(it) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_unregister
    }

    /**
     * Only subscribes observers. Each uses observe(this), so deliveries follow this activity's
     * lifecycle.
     */
    override fun initData() {
        observeViewModel()
    }

    private fun observeViewModel() {
        // The pair holds a success flag and a message. On failure the message is shown in the tip
        // view; on success the tip is hidden but keeps its space, since it uses INVISIBLE rather
        // than GONE.
        loginViewModel.getAccountUpdateResult().observe(this) {
            Logger.log("getApiMsg,$it")
            if (!it.first) {
                findViewById<AppCompatTextView>(R.id.tv_login_tips).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_login_tips).text = it.second
            } else {
                findViewById<AppCompatTextView>(R.id.tv_login_tips).visibility = View.INVISIBLE
            }
        }
        // The label always takes the pair's text. A false flag disables the view with black text,
        // and a true flag re-enables it with white text so another code can be requested.
        loginViewModel.getVerificationCodeState().observe(this) {
            findViewById<AppCompatTextView>(R.id.tv_login_verification_code).text = it.second
            if (!it.first) {
                findViewById<AppCompatTextView>(R.id.tv_login_verification_code)
                    .setTextColor(resources.getColor(R.color.black_a100))
                findViewById<AppCompatTextView>(R.id.tv_login_verification_code).isEnabled = false
            } else {
                findViewById<AppCompatTextView>(R.id.tv_login_verification_code)
                    .setTextColor(resources.getColor(R.color.white))
                findViewById<AppCompatTextView>(R.id.tv_login_verification_code).isEnabled = true
            }
        }
        // Only a true result logs out; false changes nothing here.
        loginViewModel.getUnRegisterResult().observe(this) {
            if (it) logout()
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * Re-reads the phone instead of reusing the label's text, so the value passed on has no "+86 "
     * prefix and keeps the same empty-string default. The code view's state is changed only by the
     * getVerificationCodeState observer, not here.
     */
    private fun onGetCodeClick(v: View) {
        Logger.log("获取验证码")
        // stored login phone, decoded by the stored value's type
        val mmkv = defaultStore
        val kClass: KClass<*> = String::class
        Logger.log("T::class,$kClass,KV_LOGIN_PHONE,${kClass.simpleName}")
        val phone = when (kClass) {
            Boolean::class -> mmkv.decodeBool("KV_LOGIN_PHONE", false) as String
            Int::class -> mmkv.decodeInt("KV_LOGIN_PHONE", 0) as String
            Long::class -> mmkv.decodeLong("KV_LOGIN_PHONE", 0L) as String
            Float::class -> mmkv.decodeFloat("KV_LOGIN_PHONE", 0.0f) as String
            Double::class -> mmkv.decodeDouble("KV_LOGIN_PHONE", 0.0) as String
            String::class -> mmkv.decodeString("KV_LOGIN_PHONE", "") as String
            else -> Gson().fromJson(mmkv.decodeString("KV_LOGIN_PHONE"), String::class.java)
        }
        loginViewModel.getUnRegisterVerificationCode(phone)
    }

    /**
     * Hides any earlier tip before submitting, so the tip left showing belongs to this attempt.
     * The entered code is trimmed of surrounding whitespace.
     */
    private fun onRegisterClick(v: View) {
        findViewById<AppCompatTextView>(R.id.tv_login_tips).visibility = View.INVISIBLE
        loginViewModel.unRegister(findViewById<AppCompatEditText>(R.id.et_login_code).text.toString().trim())
    }

}
