/*
 * Shows the signed-in user's profile page: name, avatar, organisation, a device connection
 * indicator and entries to contacts, screen casting, video conferencing, device setup, help and
 * app upgrade. Profile values are read from the default key-value store in setMineInfo, which runs
 * on every resume and again after an owner lookup succeeds. A shared AppointmentViewModel carries
 * the organisation lookup, upgrade check and device-service login, and initData observes its
 * results. MainActivity pushes connection changes in through the DevicesConnectListener callbacks
 * once initData has registered this fragment. Upgrade and download go through a chain of dialogs:
 * version info, then a storage-permission explanation, then the system permission request.
 */
package com.valvotra.conferencephone.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valvotra.common.base.BaseFragment
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.dpToPx
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.decodeValue
import com.valvotra.common.util.showToast
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.ui.appointment.AppointmentViewModel
import com.valvotra.conferencephone.ui.company.CompanyInfoActivity
import com.valvotra.conferencephone.ui.login.PersonalEditActivity
import com.valvotra.conferencephone.ui.tuya.TuYaHomeActivity
import com.valvotra.conferencephone.utils.ApkDownloadUtils
import com.valvotra.conferencephone.utils.PermissionDialogHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.bean.DeviceBean
import kotlinx.android.synthetic.main.fragment_mine.*
import logging.util.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel

class MineFragment : BaseFragment(), MainActivity.DevicesConnectListener {

    /**
     * Injected through Koin, so every observer and click handler below talks to the same view
     * model instance.
     */
    private val appointmentViewModel by viewModel<AppointmentViewModel>()
    private val devices: MutableList<DeviceBean> = mutableListOf()

    override fun getLayoutId() = R.layout.fragment_mine

    /**
     * 在应用市场中打开指定包名应用的详情页
     *
     * @param packageName 要在应用市场中查看的应用包名
     */
    private fun openAppMarket(packageName: String) {
        // Any exception here, including the one thrown when no installed app handles the market
        // scheme, ends in a toast instead of a crash.
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            //没有安装Android应用市场
            toast("您的手机没有安装Android应用市场")
            e.printStackTrace()
        }
    }

    /**
     * isResume decides whether a missing organisation name triggers a searchOrgInfo request; the
     * owner-status observer passes false, so a lookup that still leaves the name empty does not
     * start another lookup.
     */
    private fun setMineInfo(isResume: Boolean = true) {
        Logger.log("setMineInfo,$isResume")
        val defaultMMKV = defaultStore
        val orgName: String = defaultMMKV.decodeValue("KV_LOGIN_ORG_NAME")
        val orgId: String = defaultMMKV.decodeValue("KV_LOGIN_ORG_ID")
        val aid: String = defaultMMKV.decodeValue("KV_LOGIN_AID")
        val name: String = defaultMMKV.decodeValue("KV_LOGIN_NAME")
        val avatar: String = defaultMMKV.decodeValue("KV_LOGIN_AVATAR")

        // With an avatar URL the image view shows it; without one the view is hidden and a text
        // avatar built from the name is used.
        if (avatar.isNotEmpty()) {
            iv_mine_avatar.visibility = View.VISIBLE

            //加载圆角头像
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .dontAnimate()

            Glide.with(iv_mine_avatar.context).asDrawable()
                .load(avatar)
                .thumbnail(0.1f)
                .apply(options)
                .into(iv_mine_avatar)
        } else {
            iv_mine_avatar.visibility = View.INVISIBLE

            if (name.isNotEmpty()) {
                // Uses the first character of the name as the text avatar, e.g. "Alice" gives "A";
                // an empty name skips this so substring cannot fail.
                iv_mine_avatar_text.setData(name.substring(0, 1), name)
            }
        }

        if (name.isNotEmpty()) {
            tv_mine_name.text = name
        }

        // A known organisation makes the company row clickable and adds its icon and arrow;
        // otherwise the row is greyed, cleared of drawables and not clickable.
        if (orgName.isNotEmpty()) {
            tv_mine_company.isClickable = true
            tv_mine_company.text = orgName
            tv_mine_company.setTextColor(resources.getColor(R.color.color_333))

            tv_mine_company.compoundDrawablePadding =
                dpToPx(3)
            tv_mine_company.setCompoundDrawablesRelativeWithIntrinsicBounds(
                resources.getDrawable(R.drawable.mine_company_logout_icon),
                null,
                resources.getDrawable(R.drawable.ic_right_arrow),
                null
            )
        } else {
            tv_mine_company.text = resources.getString(R.string.company_empty)
            tv_mine_company.isClickable = false
            tv_mine_company.setTextColor(resources.getColor(R.color.color_878F9D))

            tv_mine_company.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            if (isResume) {
                appointmentViewModel.searchOrgInfo(aid)
            }
        }
    }

    private fun showUpgradeDialog(
        msg: String,
        url: String?,
        versionName: String,
        title: String = "发现新版本"
    ) {
        try {
            // With no download URL there is nothing to offer, so no dialog is built.
            if (url.isNullOrEmpty()) return

            val sb = StringBuffer()
            // The description is split on the full-width semicolon and each piece gets its own
            // line, e.g. "a；b" becomes "a\nb\n"; a message without that character stays one line
            // plus a trailing newline.
            val split = msg.split("；")
            for (s in split) {
                Logger.log("split:$s")
                sb.append(s).append("\n")
            }

            // The dialog is only built while the fragment has a context; a detached fragment shows
            // nothing.
            val dialog = context?.let {
                AlertDialog.Builder(it)
                    .setTitle(title)
                    .setMessage(sb.toString())
                    .setPositiveButton("体验新版本") { _, _ ->
                        downloadApk(url, versionName)
                    }
                    .setNegativeButton("取消") { dialog, _ ->
                        dialog.dismiss()
                    }.create()
            }
            dialog?.run {
                // show() must come first because getButton only returns the dialog's buttons after
                // it has been shown, and the styling below needs them.
                show()
                getButton(DialogInterface.BUTTON_POSITIVE).let { it.setTextAppearance(it.context, R.style.DialogConfirmButton) }
                getButton(DialogInterface.BUTTON_NEGATIVE).let { it.setTextAppearance(it.context, R.style.DialogCancelButton) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * CheckResult is suppressed because the permission request's subscription is not kept.
     */
    @SuppressLint("CheckResult")
    private fun downloadApk(url: String?, versionName: String) {
        if (url.isNullOrEmpty()) return

        // The saved file name joins the app name, an underscore and the version, e.g. app name
        // "Phone" and version "2.0" give "Phone_2.0.apk".
        val apkName =
            resources.getString(R.string.app_name) + "_" + versionName + ".apk"
        // If storage write is already granted the download starts at once; otherwise an
        // explanation dialog comes before the system prompt.
        if (RxPermissions(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            context?.let {
                ApkDownloadUtils(it).downloadAPK(url, apkName)
            }
        } else {
            // activity!! throws if the fragment is no longer attached when the download is
            // requested.
            val dialog = AlertDialog.Builder(activity!!)
                .setTitle("申请存储权限")
                .setMessage("用于上传会议记录、更换头像和更新APP等功能。拒绝或取消授权不影响其他服务")
                .setNegativeButton("取消") { dialog, _ ->
                    toast("取消之后将无法使用改功能")
                    dialog.dismiss()
                }
                .setPositiveButton("确定") { _, _ ->
                    RxPermissions(this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { granted ->
                            if (granted) {
                                context?.let {
                                    ApkDownloadUtils(it).downloadAPK(url, apkName)
                                }
                            } else {
                                // A refused request opens a dialog telling the user where to grant
                                // storage access in settings.
                                PermissionDialogHelper.showPermissionDialog(
                                    activity!!,
                                    "我们需要获取存储空间，储存相关信息；否则，您将无法正常使用智能会议桌，设置路径：设置→应用→智能会议桌→权限→读写手机储存"
                                )
                            }
                        }
                }.create()
            dialog.show()

            // Buttons are styled only after show(), for the same reason as in the upgrade dialog.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).let { it.setTextAppearance(it.context, R.style.DialogConfirmButton) }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).let { it.setTextAppearance(it.context, R.style.DialogCancelButton) }
        }
    }

    /**
     * Called by MainActivity; the status icon shows an open or closed drawable to match the
     * connection state.
     */
    override fun onConnectChanged(isConnect: Boolean) {
        Logger.log("onConnectStatus:$isConnect")
        if (isConnect) {
            iv_status.background = resources.getDrawable(R.drawable.ic_status_open)
        } else {
            iv_status.background = resources.getDrawable(R.drawable.ic_status_close)
        }
    }

    /**
     * A disconnect reloads the profile with isResume defaulting to true, so an empty organisation
     * again triggers a lookup.
     */
    override fun onDisconnected() {
        setMineInfo()
    }

    /**
     * Casting the host to MainActivity means this fragment can only run inside MainActivity;
     * registering here is what makes the two callbacks above fire.
     */
    override fun initData() {
        (activity as MainActivity).setDevicesConnectListener(this)

        tv_versions_name.text = "v1.5.2"
        // The result is a pair whose first part holds a success flag and optional version data,
        // and whose second part holds a message used on failure.
        appointmentViewModel.onUpgradeStatus.observe(this, Observer { it ->
            if (it.first.first) {
                val data = it.first.second
                // Success without data or without a URL shows the string_app_upgrade toast instead
                // of a dialog.
                if (data != null && !data.url.isNullOrEmpty()) {
                    showUpgradeDialog(
                        data.description,
                        data.url,
                        data.version
                    )
                } else {
                    showToast(getString(R.string.string_app_upgrade))
                }
            } else {
                showToast(it.second)
            }
        })

        appointmentViewModel.onOwnerStatus.observe(this, Observer {
            // The safe call treats a null result as failure, so only a successful owner lookup
            // refreshes the profile.
            if (it?.first == true) {
                setMineInfo(false)
            }
        })

        appointmentViewModel.onFileStatus.observe(this, Observer { it: kotlin.Pair<Boolean, String> ->
            if (it.first) {
                startActivity(Intent(context, TuYaHomeActivity::class.java))
            } else {
                toast(it.second)
            }
        })
    }

    override fun initView() {
        // Ties the view model's state to this fragment through the shared base helper before any
        // click handler can start a request.
        applyState(appointmentViewModel)

        tv_mine_contacts.setOnClickListener {
            //通讯录
            try {
                val defaultMMKV = defaultStore
                val orgId: String = defaultMMKV.decodeValue("KV_LOGIN_ORG_ID")
                // Contacts need an organisation id stored at login; without one the user only gets
                // a sign-in notice.
                if (orgId.isEmpty()) {
                    toast(getString(R.string.login_notify))
                    return@setOnClickListener
                }

                startActivity(
                    Intent(context, ContactsActivity::class.java)
                        .putExtra("CONTACTS_TYPE", false)
                        .putExtra("CONTACTS_TYPE_HOST", false)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                toast(getString(R.string.login_notify_retry))
            }
        }

        tv_mine_projection_screen.setOnClickListener {
            //投屏
            startActivity(Intent(context, MiracastActivity::class.java))
        }

        tv_mine_conference.setOnClickListener {
            //视频会议
            context?.let {
                val packageManager = it.packageManager
                // Returns null when the package is not installed or has no launchable activity; in
                // that case the user is sent to the store page for it.
                val intent = packageManager.getLaunchIntentForPackage("com.idcvideo.deli")
                Logger.log("intent:$intent")
                if (intent == null) {
                    toast("请先安装示例视频会议APP")
                    openAppMarket("com.idcvideo.deli")
                } else {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.setPackage("com.idcvideo.deli")
                    startActivity(intent)
                }
            }
        }

        tv_mine_privacy.setOnClickListener {
            //隐私
            context?.let {
                startActivity(Intent(it, UserPrivacyActivity::class.java))
            }
        }

        tv_mine_help.setOnClickListener {
            //帮助
            context?.let {
                WebActivity.start(
                    it,
                    "https://help.example/helper.html",
                    "帮助手册"
                )
            }
        }

        tv_mine_device.setOnClickListener {
            //设备
            try {
                val defaultMMKV = defaultStore
                val orgId: String = defaultMMKV.decodeValue("KV_LOGIN_ORG_ID")
                // Device management needs both a stored organisation id and a logged-in
                // device-service user.
                if (orgId.isEmpty()) {
                    toast(getString(R.string.login_notify))
                    return@setOnClickListener
                }

                if (!TuyaHomeSdk.getUserInstance().isLogin) {
                    toast(getString(R.string.tuya_login_notify))
                    // When the device service is not logged in, this click starts loginTuya and
                    // returns; it does not open the device screen itself.
                    appointmentViewModel.loginTuya(orgId, true)
                    return@setOnClickListener
                }
                startActivity(Intent(context, TuYaHomeActivity::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
                toast(getString(R.string.login_notify_retry))
            }
        }

        tv_mine_smart_config.setOnClickListener {
            //设备配网
            startActivity(Intent(context, SmartConfigActivity::class.java))
        }

        iv_mine_edit.setOnClickListener {
            //编辑个人资料
            context?.let {
                startActivity(Intent(it, PersonalEditActivity::class.java))
            }
        }

        tv_mine_company.setOnClickListener {
            //公司信息
            context?.let {
                startActivity(Intent(it, CompanyInfoActivity::class.java))
            }
        }

        tv_mine_update.setOnClickListener {
            // The version sent for the upgrade check is a literal written separately from the
            // label set in initData.
            appointmentViewModel.findUpgradeInfo("1.5.2")
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.log("onResume")
        // Rereads the stored profile on every resume, so values written to the store while another
        // screen was open appear on return.
        setMineInfo()
    }

}
