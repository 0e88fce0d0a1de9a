/*
 * Shows one contact's detail page from a ContactsData passed in the launching intent, and lets an
 * admin viewer rename, re-number or delete that contact through ContactsViewModel. initView fills
 * the views and wires the edit dialog and the delete button, which send requests to the view
 * model. initData observes the update and delete results and brings the views and contactsData
 * back in line with them. The changed flag is set only by a successful update, and it decides
 * whether leaving the page hands the edited contact back to the caller. Phone numbers are shown in
 * a 3-4-4 grouping by formatPhone.
 */
package com.valvotra.conferencephone.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.component.view.CircleImageView
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.showToast
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.mine.ContactsData
import com.valvotra.conferencephone.view.CircleTextImage
import com.valvotra.conferencephone.view.dialog.ContactEditDialog
import logging.util.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.jetbrains.anko.topPadding

class ContactHomePageActivity : BaseActivity() {

    /**
     * Holds the contact being shown; it is set from the intent in initView and, after a successful
     * update, overwritten with the name and space-free phone read back from the views, so it is
     * what finishWithResult returns.
     */
    lateinit var contactsData: ContactsData
    private val viewModel by viewModel<ContactsViewModel>()
    /**
     * Becomes true only after an update succeeds; navigation and the back key use it to decide
     * whether to hand contactsData back with RESULT_OK.
     */
    private var changed = false

    override fun initView() {
        setTransparentStatusBar(-1)
        findViewById<ViewGroup>(android.R.id.content)
            ?.getChildAt(0)?.let { it.topPadding = statusBarHeight() }
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                if (changed) {
                    finishWithResult()
                } else {
                    finish()
                }
            }
        applyState(viewModel)
        contactsData = intent.getSerializableExtra("ACTIVITY_CONTACT_INFO") as ContactsData
        // Whether the viewer may edit: it reveals the edit action, and also the delete button
        // unless the shown contact is itself an admin.
        val isAdmin = intent.getBooleanExtra("ACTIVITY_CONTACT_ADMIN", false)
        if (isAdmin) {
            findViewById<AppCompatTextView>(R.id.toolbar_update)
                .visibility = View.VISIBLE
            if (!contactsData.isAdmin) {
                //不是管理员才有删除
                findViewById<AppCompatButton>(R.id.bt_contact_del).visibility = View.VISIBLE
            }
        }

        // The user-name row is shown only for registered contacts that carry a non-empty name.
        if (contactsData.isRegister && contactsData.name.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_contact_home_nickname).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_contact_home_nickname).text =
                "用户名：${contactsData.name}"
        }

        RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.drawable_avatar_default)
            .error(R.drawable.drawable_avatar_default)
            .dontAnimate()
            .let {
                Glide.with(findViewById<CircleImageView>(R.id.iv_contact_home_avatar).context)
                    .asDrawable()
                    .load(contactsData.avatar)
                    .thumbnail(0.1f)
                    .apply(it)
                    .into(findViewById<CircleImageView>(R.id.iv_contact_home_avatar))
            }
        // Without an avatar URL the text avatar is shown over the default image, labelled with the
        // first character of the nickname.
        if (contactsData.avatar.isNullOrEmpty()) {
            findViewById<CircleTextImage>(R.id.iv_contact_home_avatar_text)
                .visibility = View.VISIBLE
            findViewById<CircleTextImage>(R.id.iv_contact_home_avatar_text)
                .setData(contactsData.nickname.substring(0, 1), contactsData.nickname)
        }

        findViewById<AppCompatTextView>(R.id.tv_contact_home_name).text = contactsData.nickname
        findViewById<AppCompatTextView>(R.id.tv_contact_home_phone).text = contactsData.tel
        // Overwrites the phone view with the spaced form, e.g. 13812345678 becomes 138 1234 5678.
        formatPhone(contactsData.tel)

        findViewById<AppCompatTextView>(R.id.toolbar_update)
            .setOnClickListener {
                val dialog = ContactEditDialog(
                    contactsData.isRegister,
                    contactsData.nickname,
                    contactsData.tel,
                )
                dialog.setDialogResult(object : ContactEditDialog.ContactUpdateDialogResult {

                    override fun onConfirm(
                        isRegister: Boolean,
                        name: String,
                        tel: String
                    ) {
                        Logger.log("ContactUpdateDialogFragment:$name,$tel")
                        // The views are updated before the request is sent; initData restores them
                        // from contactsData if the update fails.
                        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                            ?.findViewById<TextView>(R.id.tv_contact_home_name)?.text = name
                        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                            ?.findViewById<TextView>(R.id.tv_contact_home_phone)?.text = tel
                        formatPhone(tel)
                        // Registered contacts send a null phone so only the name changes; others
                        // send the phone with all spaces removed.
                        viewModel.updateContactsPeople(
                            contactsData.id.toString(),
                            name,
                            if (contactsData.isRegister) null else tel.trim().replace(" ", ""),
                            contactsData.orgId.toString()
                        )
                    }

                })
                dialog.show(supportFragmentManager, "ContactUpdateDialogFragment")
            }
        findViewById<AppCompatButton>(R.id.bt_contact_del).setOnClickListener {
            viewModel.deleteContactsPeople(
                contactsData.id.toString(),
                contactsData.orgId.toString()
            )
        }
    }

    override fun initData() {
        viewModel.updateResult.observe(this) {
            showToast(it.second)
            // Name and phone are read back from the views, which still hold what the dialog
            // confirmed.
            val name = findViewById<AppCompatTextView>(R.id.tv_contact_home_name).text.toString()
            val phone = findViewById<AppCompatTextView>(R.id.tv_contact_home_phone).text.toString()
            if (it.first) {
                changed = true
                this.contactsData.nickname = name
                // Spaces added by formatPhone are stripped before storing, so contactsData.tel
                // keeps the bare digits.
                this.contactsData.tel = phone.trim().replace(" ", "")
                if (contactsData.avatar.isNullOrEmpty()) {
                    findViewById<CircleTextImage>(R.id.iv_contact_home_avatar_text)
                        .visibility = View.VISIBLE
                    findViewById<CircleTextImage>(R.id.iv_contact_home_avatar_text)
                        .setData(contactsData.nickname.substring(0, 1), contactsData.nickname)
                }
            } else {
                // On failure the name and phone views fall back to the values still held in
                // contactsData.
                findViewById<AppCompatTextView>(R.id.tv_contact_home_name).text =
                    contactsData.nickname
                formatPhone(contactsData.tel)
            }

        }
        viewModel.deleteResult.observe(this) {
            showToast(it.second)
            if (it.first) {
                // Returns the deleted contact's id as a string so the caller can drop it from its
                // list.
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("ACTIVITY_CONTACT_HOME_PAGE", contactsData.id.toString())
                )
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contact_home_page
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only acts when changed is set; super.onKeyDown still runs afterwards and handles the
            // back key as usual.
            finishWithResult()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun finishWithResult() {
        // Returns the whole updated contactsData; when nothing changed it does nothing, so callers
        // must finish the page themselves.
        if (changed) {
            setResult(
                Activity.RESULT_OK,
                Intent().putExtra("ACTIVITY_CONTACT_HOME_PAGE_UPDATE", contactsData)
            )
            finish()
        }
    }

    // 手机号按 3-4-4 分隔显示
    private fun formatPhone(s: CharSequence?) {
        // Null or empty input leaves the phone view untouched.
        s?.apply {
            if (isEmpty()) return
            val sb = StringBuilder()
            for (i in 0..this.length - 1) {
                // Spaces are dropped except at input positions 3 and 8, where the grouped form
                // already has them.
                if (i != 3 && i != 8 && this[i] == ' ') {
                    continue
                } else {
                    sb.append(this[i])
                    // When the builder reaches 4 or 9 characters, a space is inserted before the
                    // last one; tracing 13812345678 gives 138 1, then 138 1234 5, ending at 138
                    // 1234 5678.
                    if (sb.length == 4 || sb.length == 9) {
                        sb.let { answer ->
                            if (answer[answer.length - 1] != ' ')
                                answer.insert(answer.length - 1, ' ')
                        }
                    }
                }
            }
            Logger.log("sb:${sb},s:${s}")
            // Text already in grouped form is left as it is, so an unchanged number causes no view
            // update.
            if (sb.toString() == this.toString()) {
                return
            }
            findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                ?.findViewById<TextView>(R.id.tv_contact_home_phone)?.text = sb.toString()
        }
    }
}
