/*
 * Lets the user pick an organization to bind a scanned device to, and finishes with the bound
 * device data as its result. initView reads the QrCodeData from the launching intent and builds
 * the tip text, including a clickable link that opens company creation. It also wires the
 * RecyclerView adapter over orgList. onResume asks the view model for the organization list, using
 * the login id kept in defaultStore. The observers in initData then refill orgList, or, once a
 * bind succeeds, store the device info, set RESULT_OK and close the screen.
 */
package com.valvotra.conferencephone.ui.device

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.encodeJson
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.showToast
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.OrgItemBinding
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.valvotra.conferencephone.model.org.OrgData
import logging.util.Logger
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceBindingActivity : BaseActivity() {

    private val viewModel: DeviceBindingViewModel by viewModel()

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place and the adapter
     * notified, so the adapter keeps seeing the same list object.
     */
    private val orgList = mutableListOf<OrgData>()

    private val requestCode = 0x258

    lateinit var adapter: ListBindingAdapter<OrgData, OrgItemBinding>

    /**
     * Set in initView from the intent; the bind dialog and the create-company link both read it,
     * so it must be assigned before either can be used.
     */
    lateinit var qrCodeData: QrCodeData

    /**
     * isBind chooses between two dialogs. One is a confirmation whose positive button calls
     * bindDevice with the scanned sn and the chosen organization, plus a cancel button. The other
     * is a notice whose only button dismisses it.
     */
    private fun createAndShowDialog(
        title: String,
        msg: String,
        isBind: Boolean,
        orgId: String,
        orgName: String
    ) {
        val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(msg + "\n")
            .setPositiveButton("确定") { dialog, which ->
                if (isBind) viewModel.bindDevice(
                    qrCodeData.sn,
                    orgId,
                    orgName,
                    qrCodeData
                ) else dialog.dismiss()
            }
        val dialog = builder.create()
        if (isBind) {
            dialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                "取消"
            ) { dialog, _ -> dialog.dismiss() }
        }
        // AlertDialog creates its buttons while being shown, so the text styling below has to come
        // after show().
        dialog.show()

        //更改按钮字体颜色
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).also {
            it.setTextAppearance(it.context, R.style.DialogConfirmButton)
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).also {
            it.setTextAppearance(it.context, R.style.DialogCancelButton)
        }
    }

    override fun initData() {
        viewModel.getOrgListLiveData().observe(this) {
            // The pair holds the success flag and the optional list in first, and the message for
            // the failure case in second.
            if (it.first.first) {
                orgList.clear()
                it.first.second?.let { orgs -> orgList.addAll(orgs.toMutableList()) }
                adapter.notifyDataSetChanged()
            } else {
                toast(it.second)
            }
        }
        viewModel.getQrCodeLiveData().observe(this) {
            if (it.first.first) {
                it.first.second?.let { qrCodeData ->
                    defaultStore.encodeJson("KV_DEVICE_INFO", qrCodeData)
                    setResult(RESULT_OK, Intent().putExtra("ACTIVITY_DEVICE_ORG_SN", qrCodeData))
                    finish()
                }
            } else {
                showToast(it.second)
            }
        }
    }

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        // The status bar is transparent, so the root content view is padded by its height to keep
        // the layout below it.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.also {
            it.topPadding = statusBarHeight()
        }
        applyState(viewModel)
        // The cast throws if the extra is missing or is not a QrCodeData.
        qrCodeData = intent.getSerializableExtra("ACTIVITY_DEVICE_ORG_SN") as QrCodeData
        setupDeviceTips()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        adapter = ListBindingAdapter(
            orgList,
            R.layout.item_devices_company,
            loadMoreEnabled = false
        )
        findViewById<RecyclerView>(R.id.rlv_company).adapter = adapter
        adapter.setOnItemClickListener { item, binding ->
            Logger.log("点击了item,${item.name}")
            val store = defaultStore
            Logger.log("T::class,${String::class},KV_LOGIN_AID,${String::class.simpleName}")
            val loginAid = store.decodeString("KV_LOGIN_AID", "") as String
            // Only when the organization's admin_id equals the stored login id is the bind
            // confirmation offered; any other user gets the refusal notice instead.
            if (item.admin_id == loginAid) {
                createAndShowDialog(
                    "绑定企业",
                    "您确定将该会议桌绑定至“${item.name}”吗？",
                    true,
                    item.id,
                    item.name
                )
            } else {
                createAndShowDialog(
                    "绑定失败",
                    "抱歉，您不是该企业的管理员，无法为该企业绑定设备。",
                    false,
                    item.id,
                    item.name
                )
            }

        }
    }

    fun setupDeviceTips() {
        val spannableBuilder = SpannableStringBuilder()
        spannableBuilder.append("仅管理员可为企业添加设备\n或者您可尝试 创建新企业")
        // start is where the five-character link text begins in the tip, so end = start + 5 covers
        // exactly that text for both spans.
        val start = "仅管理员可为企业添加设备\n或者您可尝试 创建新企业".indexOf("创建新企业")
        val end = start + 5
        spannableBuilder.setSpan(
            object : ClickableSpan() {
                override fun onClick(v: View) {
                    Logger.log("去创建新企业")
                    startActivityForResult(
                        Intent(this@DeviceBindingActivity, CreateCompanyActivity::class.java)
                            .putExtra("ACTIVITY_DEVICE_ORG_SN", qrCodeData)
                        , requestCode
                    )
                    // This screen finishes right after starting company creation, so it does not
                    // stay underneath it.
                    finish()
                }

                // Keeps the span's link styling but removes the underline, leaving the blue color
                // span as the only marker.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, start, end, 0
        )
        spannableBuilder.setSpan(
            ForegroundColorSpan(Color.BLUE),
            start, end,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        findViewById<AppCompatTextView>(R.id.tv_device_tips).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<AppCompatTextView>(R.id.tv_device_tips).setText(
            spannableBuilder,
            TextView.BufferType.SPANNABLE
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_binding
    }

    /**
     * The list is requested again on every resume, so coming back to this screen reloads the
     * organizations for the stored login id with the fixed extra arguments.
     */
    override fun onResume() {
        super.onResume()
        val store = defaultStore
        Logger.log("T::class,${String::class},KV_LOGIN_AID,${String::class.simpleName}")
        val loginAid = store.decodeString("KV_LOGIN_AID", "") as String
        viewModel.searchOrgList(
            loginAid,
            false, "1", "20"
        )
    }
}
