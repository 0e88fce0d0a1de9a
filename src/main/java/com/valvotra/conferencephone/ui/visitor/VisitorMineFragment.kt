/*
 * Shows the visitor's "mine" page. It has a fixed not-logged-in name and version label, a privacy
 * page link, and an update check. Every other entry opens the host activity's login prompt. An
 * update click calls findUpgradeInfo on AppointmentViewModel. The result comes back through
 * onUpgradeStatus, which is observed in initData. A result with a URL opens showUpgradeDialog, and
 * confirming it leads to startApkDownload. That method downloads through ApkDownloadUtils right
 * away if storage write permission is held. Otherwise it first explains the need and then requests
 * the permission with RxPermissions.
 */
package com.valvotra.conferencephone.ui.visitor

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.common.base.BaseFragment
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.showToast
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.ui.appointment.AppointmentViewModel
import com.valvotra.conferencephone.ui.mine.UserPrivacyActivity
import com.valvotra.conferencephone.utils.ApkDownloadUtils
import com.valvotra.conferencephone.utils.PermissionDialogHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import logging.util.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel

class VisitorMineFragment : BaseFragment() {

    /**
     * Koin supplies this view model, scoped to the fragment. It carries both the upgrade request
     * and its result.
     */
    private val appointmentViewModel: AppointmentViewModel by viewModel()

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }


    override fun initView() {
        applyState(appointmentViewModel)
        view!!.findViewById<AppCompatTextView>(R.id.tv_mine_name).text = "未登录"
        // The shown version and the literal passed to findUpgradeInfo below are separate strings,
        // so both must change together.
        view!!.findViewById<AppCompatTextView>(R.id.tv_versions_name).text =
            "v1.5.2"

        view!!.findViewById<AppCompatTextView>(R.id.tv_mine_privacy).setOnClickListener {
            // The context is null once the fragment is detached, so a late click does nothing.
            if (null != context) {
                startActivity(Intent(context, UserPrivacyActivity::class.java))
            }
        }

        // 检查更新
        view!!.findViewById<AppCompatTextView>(R.id.tv_mine_update).setOnClickListener {
            appointmentViewModel.findUpgradeInfo("1.5.2")
        }

        // 通讯录
        view!!.findViewById<AppCompatTextView>(R.id.tv_mine_contacts).setOnClickListener {
            (activity as VisitorMainActivity).showLoginDialog()
        }

        // 无线投屏
        view!!.findViewById<AppCompatTextView>(R.id.tv_mine_projection_screen)
            .setOnClickListener {
                (activity as VisitorMainActivity).showLoginDialog()
            }

        // 会议
        view!!.findViewById<AppCompatTextView>(R.id.tv_mine_conference).setOnClickListener {
            (activity as VisitorMainActivity).showLoginDialog()
        }

        // 操作帮助
        view!!.findViewById<AppCompatTextView>(R.id.tv_mine_help).setOnClickListener {
            (activity as VisitorMainActivity).showLoginDialog()
        }

        // 我的设备
        view!!.findViewById<AppCompatTextView>(R.id.tv_mine_device).setOnClickListener {
            (activity as VisitorMainActivity).showLoginDialog()
        }

        // 设备配网
        view!!.findViewById<AppCompatTextView>(R.id.tv_mine_smart_config).setOnClickListener {
            (activity as VisitorMainActivity).showLoginDialog()
        }

        // 编辑
        view!!.findViewById<AppCompatImageView>(R.id.iv_mine_edit).setOnClickListener {
            (activity as VisitorMainActivity).showLoginDialog()
        }

        // 企业
        view!!.findViewById<AppCompatTextView>(R.id.tv_mine_company).setOnClickListener {
            (activity as VisitorMainActivity).showLoginDialog()
        }
    }

    override fun initData() {
        // The fragment is the lifecycle owner. In the pair, first.first is the success flag,
        // first.second the upgrade data, and second the error text. Success with null data or an
        // empty URL shows the string_app_upgrade toast. A failure shows the returned message as a
        // toast.
        appointmentViewModel.onUpgradeStatus.observe(this) {
            if (it.first.first) {
                val data = it.first.second
                if (null == data || data.url.isNullOrEmpty()) {
                    showToast(getString(R.string.string_app_upgrade))
                } else {
                    showUpgradeDialog(data.description, data.url, data.version)
                }
            } else {
                showToast(it.second)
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
            // A null or empty URL shows nothing, because there would be nothing to download.
            if (url.isNullOrEmpty()) {
                return
            }

            // The description is split on the full-width semicolon and each part ends with a
            // newline. "A；B" becomes "A\nB\n", and text without the separator becomes one line.
            val splits = msg.split("；")
            val sb = StringBuffer()
            splits.forEach {
                Logger.debug("split:" + it)
                sb.append(it)
                sb.append("\n")
            }

            // A detached fragment has no context, so the dialog is null and the safe calls below
            // skip showing and styling.
            val dialog = context?.let { ctx ->
                AlertDialog.Builder(ctx).setTitle(title)
                    .setMessage(sb.toString())
                    .setPositiveButton("体验新版本") { _, _ ->
                        startApkDownload(url, versionName)
                    }
                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                    .create()
            }
            dialog?.show()
            dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextAppearance(
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).context,
                com.valvotra.conferencephone.R.style.DialogConfirmButton
            )
            dialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextAppearance(
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).context,
                com.valvotra.conferencephone.R.style.DialogCancelButton
            )
        } catch (e: java.lang.Exception) {
            // Any failure while building or showing the dialog is only printed, and the user sees
            // nothing.
            e.printStackTrace()
        }
    }

    /**
     * The Disposable returned by subscribe below is not kept, hence the suppression.
     */
    @SuppressLint("CheckResult")
    private fun startApkDownload(url: String?, versionName: String) {
        if (url.isNullOrEmpty()) {
            return
        }

        // For example, versionName "2.0.1" gives the app name followed by "_2.0.1.apk".
        val downloadName =
            "${resources.getString(R.string.app_name)}_$versionName.apk"
        val rxPermissions = RxPermissions(this)
        // This only checks the current grant. It never prompts.
        val hasExternalStorage =
            rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (hasExternalStorage) {
            context?.let {
                ApkDownloadUtils(it).downloadAPK(url, downloadName)
            }
        } else {
            // activity!! throws if the fragment is detached when the permission path is taken.
            val dialog = AlertDialog.Builder(activity!!).setTitle("申请存储权限")
                .setMessage("用于上传会议记录、更换头像和更新APP等功能。拒绝或取消授权不影响其他服务")
                .setNegativeButton("取消") { dialog, _ ->
                    toast("取消之后将无法使用改功能")
                    dialog.dismiss()
                }
                .setPositiveButton("确定") { _, _ ->
                    RxPermissions(this@VisitorMineFragment).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { enabled ->
                            if (!enabled) {
                                // After a refusal, the user is pointed to the system settings and
                                // nothing is downloaded.
                                PermissionDialogHelper.showPermissionDialog(
                                    activity!!,
                                    "我们需要获取存储空间，储存相关信息；否则，您将无法正常使用智能会议桌，设置路径：设置→应用→智能会议桌→权限→读写手机储存"
                                )
                            } else {
                                // The permission result can arrive after detach, so the context is
                                // checked again before downloading.
                                context?.let {
                                    ApkDownloadUtils(it).downloadAPK(
                                        url,
                                        downloadName
                                    )
                                }
                            }
                        }
                }.create()
            dialog.show()
            // The styling relies on the buttons existing, which happens only after show().
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).context,
                com.valvotra.conferencephone.R.style.DialogConfirmButton
            )
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).context,
                com.valvotra.conferencephone.R.style.DialogCancelButton
            )
        }
    }
}
