/*
 * Lets the user add a contact by typing a name and phone number, sends it to ContactsViewModel and
 * returns the created contact to the caller. Input filters limit the name, and a text watcher
 * regroups the phone as 3-4-4 while typing. Both watchers refresh the submit button's enabled
 * state. The click handler repeats the same checks, reads the organisation id from the default
 * store and calls addContactsPeople. initData observes contactData and finishes with RESULT_OK
 * once a contact arrives.
 */
package com.valvotra.conferencephone.ui.mine

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.showToast
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.google.gson.Gson
import logging.util.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.regex.Pattern
import kotlin.reflect.KClass
import org.jetbrains.anko.topPadding

class ContactManuallyActivity : BaseActivity() {

    private val viewModel by viewModel<ContactsViewModel>()

    override fun initView() {
        setTransparentStatusBar(-1)
        findViewById<ViewGroup>(android.R.id.content)
            ?.getChildAt(0)?.let { it.topPadding = statusBarHeight() }
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { finish() }
        applyState(viewModel)

        //过滤输入框
        val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
            val pattern = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]+\$")
            // The pattern is anchored at both ends, so each inserted chunk must consist only of
            // ASCII letters, digits or characters in the common CJK ideograph range; anything else
            // drops the whole chunk, e.g. pasting ab-c inserts nothing. Deletions have an empty
            // source and yield empty either way.
            val matcher = pattern.matcher(source)
            if (!matcher.find()) {
                return@InputFilter ""
            } else {
                return@InputFilter source
            }
        }

        //限制输入字符和长度
        findViewById<AppCompatEditText>(R.id.et_contact_manually_name).apply {
            // The character filter runs before the 16-character length cap, and both apply to
            // every edit of the field.
            filters = arrayOf(inputFilter, InputFilter.LengthFilter(16))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                    // Revalidates on every name edit so the button state tracks both fields.
                    refreshSubmitButton()
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        }
        //手机号按 3-4-4 分隔显示
        findViewById<AppCompatEditText>(R.id.et_contact_manually_tel).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                    s?.apply {
                        if (isEmpty()) return
                        val sb = StringBuilder()
                        for (i in 0..this.length - 1) {
                            // Spaces are kept only at positions 3 and 8, and a space is added
                            // before the 4th and 9th kept character, so 13812345678 becomes 138
                            // 1234 5678.
                            if (i != 3 && i != 8 && this[i] == ' ') {
                                continue
                            } else {
                                sb.append(this[i])
                                if (sb.length == 4 || sb.length == 9) {
                                    sb.let { answer ->
                                        if (answer[answer.length - 1] != ' ')
                                            answer.insert(answer.length - 1, ' ')
                                    }
                                }
                            }
                        }

                        // setText re-enters onTextChanged; the second pass finds the text already
                        // grouped and stops there, and the cursor is moved to the end so typing
                        // continues after the last character.
                        if (sb.toString() != this.toString()) {
                            findViewById<AppCompatEditText>(R.id.et_contact_manually_tel).setText(sb.toString())
                            findViewById<AppCompatEditText>(R.id.et_contact_manually_tel).setSelection(sb.length)
                        }
                        refreshSubmitButton()
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        }

        findViewById<AppCompatButton>(R.id.bt_contact_manually).setOnClickListener {
            val nick = findViewById<AppCompatEditText>(R.id.et_contact_manually_name).text.toString()
            val tel = findViewById<AppCompatEditText>(R.id.et_contact_manually_tel).text.toString()
            if (nick.isEmpty()) {
                showToast("请输入人员姓名")
                return@setOnClickListener
            }
            if(tel.isEmpty()){
                showToast("请输入手机号")
                return@setOnClickListener
            }
            // Length counts characters after removing spaces, so 138 1234 567 (10 characters) is
            // rejected with the phone error.
            if(tel.trim().replace(" ","").length<11){
                showToast(getString(R.string.string_add_phone_error))
                return@setOnClickListener
            }
            Logger.log("点击了添加人员")
            val mmkv = defaultStore
            Logger.log("T::class,${String::class},KV_LOGIN_ORG_ID,${String::class.simpleName}")
            val type: KClass<*> = String::class
            // type is fixed to String::class, so the String branch is the one taken, reading the
            // id with an empty-string default.
            val orgId = when (type) {
                Boolean::class -> mmkv.decodeBool("KV_LOGIN_ORG_ID", false) as String
                Int::class -> mmkv.decodeInt("KV_LOGIN_ORG_ID", 0) as String
                Long::class -> mmkv.decodeLong("KV_LOGIN_ORG_ID", 0L) as String
                Float::class -> mmkv.decodeFloat("KV_LOGIN_ORG_ID", 0.0f) as String
                Double::class -> mmkv.decodeDouble("KV_LOGIN_ORG_ID", 0.0) as String
                String::class -> mmkv.decodeString("KV_LOGIN_ORG_ID", "") as String
                else -> Gson().fromJson(mmkv.decodeString("KV_LOGIN_ORG_ID"), String::class.java)
            }
            // The phone is sent without the display spaces.
            viewModel.addContactsPeople(orgId, nick, tel.trim().replace(" ", ""))

        }

    }

    /**
     * Enables submit only when both fields are non-empty and the phone has at least 11 characters
     * once spaces are removed; these match the checks in the click handler.
     */
    private fun refreshSubmitButton() {
        val tel = findViewById<AppCompatEditText>(R.id.et_contact_manually_tel).text.toString()
        val nick = findViewById<AppCompatEditText>(R.id.et_contact_manually_name).text.toString()
        var enable = true
        if (tel.isEmpty()) {
            enable = false
        }
        if (nick.isEmpty()) {
            enable = false
        }
        if (tel.trim().replace(" ", "").length < 11) {
            enable = false
        }
        findViewById<AppCompatButton>(R.id.bt_contact_manually).setEnabled(enable)
    }


    override fun initData() {
        // Any emitted contact counts as success: it is returned to the caller under the manual-add
        // key and the page closes.
        viewModel.contactData.observe(this) {
            toast("添加成功")
            setResult(Activity.RESULT_OK, Intent().putExtra("ACTIVITY_CONTACT_ADD_MANUALLY", it))
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_manually_add_staff_page
    }
}
