/*
 * Shows the logged-in organization's details, its bound devices and the user's nickname in it, and
 * lets the user edit the organization, switch organizations, rename themselves and unbind devices.
 * loadCompanyInfo reads the cached organization id, name and account id, then fires four view
 * model requests. Their results come back through LiveData observers that fill the views. The
 * devices list is shared with the adapter and changed in place, isAdmin comes from the
 * organization detail and controls editing and device removal, and memberId comes from the member
 * info and is used for renames. A switch or a successful rename clears the view and reloads
 * everything.
 */
package com.valvotra.conferencephone.ui.company

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import logging.util.Logger
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.common.util.showToast
import com.valvotra.common.mvvm.applyState
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.DeviceStatusBinding
import com.valvotra.conferencephone.model.appointment.DeviceStatusData
import com.valvotra.conferencephone.model.org.OrgData
import com.valvotra.conferencephone.model.org.OrgMemberData
import com.valvotra.conferencephone.view.dialog.ContactNameDialogFragment
import com.valvotra.conferencephone.event.DeviceInfoCleanEvent
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.find
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.viewModel

class CompanyInfoActivity : BaseActivity() {
    private val viewModel by viewModel<CompanyInfoViewModel>()
    /**
     * Backing list handed to the adapter as its items, so it is mutated in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private val devices = mutableListOf<DeviceStatusData>()
    /**
     * Request codes that tell the edit return from the switch return in onActivityResult.
     */
    val editRequestCode: Int = 111
    val cutRequestCode: Int = 112
    /**
     * Set only by onOrgInfoLoaded; until the organization detail arrives it stays false, so device
     * clicks do nothing and items are marked non-admin.
     */
    var isAdmin: Boolean = false
    /**
     * Filled by onRemarkChanged and sent as the member id in updateContactsPeople; it keeps its
     * initial value if member info never arrives.
     */
    var memberId: String = ""
    /**
     * Assigned in initView; the observers registered in initData call notifyDataSetChanged on it,
     * so it must exist before any of them run.
     */
    lateinit var adapter: ListBindingAdapter<DeviceStatusData, DeviceStatusBinding>
    override fun getLayoutId(): Int = R.layout.activity_company_info

    /**
     * The requests start before the observers are attached; LiveData hands its latest value to an
     * observer once it is active, so a result that arrives first is still delivered.
     */
    override fun initData() {
        loadCompanyInfo()
        //事件监听
        viewModel.orgListLive.observe(this) { onOrgListLoaded(it) }//获取组织列表信息
        viewModel.orgDetailLive.observe(this) { onOrgInfoLoaded(it) }//企业信息
        viewModel.deviceListLive.observe(this) { onDeviceListLoaded(it) }//设备列表
        viewModel.memberInfoLive.observe(this) { onRemarkChanged(it) }//企业昵称
        // onDeviceListLoaded appends with addAll, so the list is cleared before paging again;
        // otherwise the devices still bound would appear twice.
        viewModel.unbindResultLive.observe(this) {
            showMessage(it)
            if (it.first) {
                devices.clear()
                adapter.notifyDataSetChanged()
                viewModel.pageDevice(decodeValue<String>("KV_LOGIN_ORG_ID"))
            }
        }
        viewModel.contactsResultLive.observe(this) { onSubmitResult(it) }//修改昵称
        viewModel.deviceClickLive.observe(this) { onDeviceItemClick(it) }//设备点击
    }

    override fun initView() {
        setTransparentStatusBar(-1)
        // Pads the layout root by the status bar height so the toolbar is not drawn under the now
        // transparent status bar.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.topPadding = statusBarHeight()
        applyState(viewModel)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackClick(it)
        }
        applyState(viewModel)
        // Paging is turned off, so each pageDevice result is appended in full to the devices list.
        adapter = ListBindingAdapter(
            items = devices,
            layoutRes = R.layout.item_company_device,
            viewModel = viewModel,
            loadMoreEnabled = false
        )
        findViewById<RecyclerView>(R.id.rlv_company_devices).adapter = adapter

        findViewById<AppCompatTextView>(R.id.tv_company_edit).setOnClickListener {
            onEditClick(it)
        }
        findViewById<AppCompatTextView>(R.id.tv_company_remark_des).setOnClickListener {
            onRemarkClick(it)
        }
        findViewById<AppCompatTextView>(R.id.tv_company_company)
            .setOnClickListener { onCompanyCutClick(it) }

    }

    /**
     * The OrgData that CompanyCutActivity returns is read in the cutRequestCode branch of
     * onActivityResult.
     */
    fun onCompanyCutClick(v: View?) {
        startActivityForResult(
            Intent(this@CompanyInfoActivity, CompanyCutActivity::class.java),
            cutRequestCode
        )
    }

    // 从 MMKV 读取指定类型的缓存值，其他类型按 JSON 解析
    private inline fun <reified T : Any> decodeValue(key: String): T {
        // inline plus reified keeps T::class available at runtime for the when dispatch; for
        // example decodeValue<String>("KV_LOGIN_ORG_ID") takes the String branch and returns the
        // stored string or the given default.
        val mmkv = defaultStore
        Logger.d("T::class,${T::class},$key,${T::class.simpleName}")
        return when (T::class) {
            Boolean::class -> mmkv.decodeBool(key, false) as T
            Int::class -> mmkv.decodeInt(key, 0) as T
            Long::class -> mmkv.decodeLong(key, 0L) as T
            Float::class -> mmkv.decodeFloat(key, 0.0F) as T
            Double::class -> mmkv.decodeDouble(key, 0.0) as T
            String::class -> mmkv.decodeString(key, "") as T
            else -> Gson().fromJson(mmkv.decodeString(key), T::class.java)
        }
    }

    /**
     * The four requests do not depend on each other and may finish in any order, because each
     * observer only updates its own views. The org list asks for page "1" of size "20". The name
     * is shown right away from the cache rather than waiting for the detail response.
     */
    private fun loadCompanyInfo() {
        // 获取本地缓存的企业信息和用户信息
        val orgId = decodeValue<String>("KV_LOGIN_ORG_ID")
        val orgName = decodeValue<String>("KV_LOGIN_ORG_NAME")
        val aId = decodeValue<String>("KV_LOGIN_AID")
        // 获取组织列表
        viewModel.searchOrgList(aId, false, "1", "20")
        // 获取关联设备列表
        viewModel.pageDevice(orgId)
        // 获取企业信息
        viewModel.findOrgDetail(orgId = orgId)
        // 获取我在企业的昵称
        viewModel.findAccountMemberInfoApi(aId = aId, orgId = orgId, orgName = orgName)
        Logger.d("orgId:$orgId,orgName:$orgName,aId:$aId")
        findViewById<AppCompatTextView>(R.id.tv_company_name).text = orgName
    }

    private fun onBackClick(view: View) = finish()

    /**
     * The extras carry the text currently on screen, and CompanyEditActivity sends them back under
     * the same keys, which the edit branch of onActivityResult reads.
     */
    private fun onEditClick(view: View) {
        // 跳转编辑页面
        val companyName =
            findViewById<AppCompatTextView>(R.id.tv_company_name).text.toString().trim()
        val companyIndustry =
            findViewById<AppCompatTextView>(R.id.tv_company_industry_des).text.toString().trim()
        val companyScale =
            findViewById<AppCompatTextView>(R.id.tv_company_scale_des).text.toString().trim()
        val companyArea =
            findViewById<AppCompatTextView>(R.id.tv_company_area_des).text.toString().trim()
        val companyAddress =
            findViewById<AppCompatTextView>(R.id.tv_company_address_des).text.toString().trim()
        startActivityForResult(
            Intent(this@CompanyInfoActivity, CompanyEditActivity::class.java)
                .putExtra("ACTIVITY_COMPANY_NAME", companyName)
                .putExtra("ACTIVITY_COMPANY_INDUSTRY", companyIndustry)
                .putExtra("ACTIVITY_COMPANY_SIZE", companyScale)
                .putExtra("ACTIVITY_COMPANY_AREA", companyArea)
                .putExtra("ACTIVITY_COMPANY_ADDRESS", companyAddress), editRequestCode
        )
    }

    /**
     * The dialog opens with the current nickname. On confirm the label is updated at once, before
     * the server replies. The reply reaches onSubmitResult, which on success resets and reloads
     * the whole screen.
     */
    private fun onRemarkClick(v: View?) {
        val dialog =
            ContactNameDialogFragment(findViewById<AppCompatTextView>(R.id.tv_company_remark_des).text.toString())
        dialog.bindResultListener(object : ContactNameDialogFragment.ContactNameListener {
            override fun onConfirm(name: String) {
                Logger.d("ContactUpdateDialogFragment:$name")
                findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                    ?.find<TextView>(R.id.tv_company_remark_des)?.text = name
                val orgId = decodeValue<String>("KV_LOGIN_ORG_ID")
                //修改昵称
                viewModel.updateContactsPeople(memberId, name, orgId)
            }
        })
        dialog.show(
            supportFragmentManager,
            "CompanyRemarkUpdateDialogFragment"
        )
    }

    /**
     * Copies the admin flag into every device item so their bound layouts can reflect it; it runs
     * after the organization detail and after each device page, whichever comes last.
     */
    private fun updateAdminState(isAdmin: Boolean) {
        devices.forEach { it.isAdmin = isAdmin }
        adapter.notifyDataSetChanged()
    }

    /**
     * Clears the device list and nickname and hides the edit and switch entries until the next
     * reload shows them again. DeviceInfoCleanEvent(true) is posted on the default EventBus for
     * other subscribers.
     */
    private fun resetCompanyView() {
        devices.clear()
        adapter.notifyDataSetChanged()
        // 清空企业昵称
        findViewById<AppCompatTextView>(R.id.tv_company_remark_des).text = ""
        findViewById<AppCompatTextView>(R.id.tv_company_edit).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_company_company).visibility = View.GONE
        EventBus.getDefault().post(DeviceInfoCleanEvent(true))
    }

    /**
     * On failure the whole nickname group is hidden. On success with null data the group is shown
     * but the old text and memberId stay.
     */
    private fun onRemarkChanged(pair: Pair<Pair<Boolean, OrgMemberData?>, String?>) {
        if (pair.first.first) {
            findViewById<Group>(R.id.g_company_remark).visibility = View.VISIBLE
            pair.first.second?.let {
                findViewById<AppCompatTextView>(R.id.tv_company_remark_des).text = it.name
                memberId = it.id
            }
        } else {
            findViewById<Group>(R.id.g_company_remark).visibility = View.GONE
        }
    }

    //展示消息
    private fun showMessage(pair: Pair<Boolean, String>) {
        // Only the message is shown; the success flag is ignored.
        this.showToast(pair.second)
    }

    private fun onSubmitResult(pair: Pair<Boolean, String>) {
        this.showToast(pair.second)
        if (pair.first) {
            // 获取新的企业信息
            resetCompanyView()
            loadCompanyInfo()
        }
    }

    /**
     * The unbind request is sent only when the device has an org_id; its outcome comes back
     * through unbindResultLive.
     */
    private fun showRemoveDeviceDialog(deviceStatusData: DeviceStatusData) {
        val alert: AlertDialog = AlertDialog.Builder(this)
            .setTitle("是否移除该设备")
            .setMessage("移除后，企业成员将无法预约会议及下载会议记录，请谨慎操作！\n")
            .setPositiveButton("移除") { _, _ ->
                try {
                    val orgId = deviceStatusData.org_id
                    orgId?.let { viewModel.unbindDevice(deviceStatusData.sn, it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .create()
        // The negative button is added to the built dialog instead of through the builder, and it
        // only closes the dialog.
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消") { di, _ -> di.dismiss() }
        alert.show()
        // The button appearances are set after show() because AlertDialog returns its buttons only
        // once the dialog has been created and shown.
        val positive: Button = alert.getButton(AlertDialog.BUTTON_POSITIVE)
        positive.setTextAppearance(positive.context, R.style.DialogCancelButton)
        val negative: Button = alert.getButton(AlertDialog.BUTTON_NEGATIVE)
        negative.setTextAppearance(negative.context, R.style.DialogConfirmButton)
    }

    private fun onDeviceItemClick(pair: Pair<DeviceStatusData, Long>) {
        Logger.d("getDeviceItemClickChange:${pair}")
        // Only admins get the removal dialog; the Long in the pair is logged but otherwise unused.
        if (isAdmin) showRemoveDeviceDialog(pair.first)
    }

    /**
     * The switch entry is shown only when more than one organization comes back. For example, 3
     * organizations make it visible, while 1 or a null list hides it. A failed request leaves its
     * visibility unchanged.
     */
    private fun onOrgListLoaded(pair: Pair<Pair<Boolean, List<*>?>, String?>) {
        if (pair.first.first) {
            if (pair.first.second != null && pair.first.second!!.size > 1) {
                findViewById<AppCompatTextView>(R.id.tv_company_company).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.tv_company_company).visibility = View.GONE

            }
        }
    }

    /**
     * Admin status is decided here. If admin_id equals the cached account id, isAdmin becomes true
     * and the edit entry appears; any other value, including null, makes it false. A failed or
     * empty response leaves isAdmin and the views as they were.
     */
    private fun onOrgInfoLoaded(pair: Pair<Pair<Boolean, OrgData?>, String?>) {
        if (pair.first.first) {
            pair.first.second?.let {
                findViewById<AppCompatTextView>(R.id.tv_company_industry_des).text = it.industry
                findViewById<AppCompatTextView>(R.id.tv_company_scale_des).text = it.size
                findViewById<AppCompatTextView>(R.id.tv_company_area_des).text = it.area
                findViewById<AppCompatTextView>(R.id.tv_company_address_des).text = it.address
                val aId = decodeValue<String>("KV_LOGIN_AID")
                if (it.admin_id == aId) {
                    isAdmin = true
                    findViewById<AppCompatTextView>(R.id.tv_company_edit).visibility = View.VISIBLE
                } else {
                    isAdmin = false
                    findViewById<AppCompatTextView>(R.id.tv_company_edit).visibility = View.GONE
                }
                updateAdminState(isAdmin)
            }

        }
    }

    /**
     * Results are appended, so callers clear devices before requesting a new page. If the combined
     * list is empty, or the request fails, the tips label and the list are hidden.
     */
    private fun onDeviceListLoaded(pair: Pair<Pair<Boolean, List<DeviceStatusData>?>, String?>) {
        if (pair.first.first) {
            pair.first.second?.let {
                devices.addAll(it)
                updateAdminState(isAdmin)
                if (devices.isEmpty()) {
                    findViewById<AppCompatTextView>(R.id.tv_company_devices_tips).visibility =
                        View.GONE
                    findViewById<RecyclerView>(R.id.rlv_company_devices).visibility = View.GONE
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_company_devices_tips).visibility =
                        View.VISIBLE
                    findViewById<RecyclerView>(R.id.rlv_company_devices).visibility = View.VISIBLE
                }
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tv_company_devices_tips).visibility =
                View.GONE
            findViewById<RecyclerView>(R.id.rlv_company_devices).visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled returns and returns without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Assigned only in the switch branch.
            val orgData: OrgData
            if (requestCode == editRequestCode) {
                val name = data.getStringExtra("ACTIVITY_COMPANY_NAME")
                val industry = data.getStringExtra("ACTIVITY_COMPANY_INDUSTRY")
                val size = data.getStringExtra("ACTIVITY_COMPANY_SIZE")
                val area = data.getStringExtra("ACTIVITY_COMPANY_AREA")
                val address = data.getStringExtra("ACTIVITY_COMPANY_ADDRESS")
                Logger.d("industry:$industry,size:$size,area:$area,address:$address,name:$name")
                // The edit branch only updates the labels from the returned extras, with a missing
                // extra shown as blank, and makes no new request.
                findViewById<AppCompatTextView>(R.id.tv_company_industry_des).text = industry ?: ""
                findViewById<AppCompatTextView>(R.id.tv_company_scale_des).text = size ?: ""
                findViewById<AppCompatTextView>(R.id.tv_company_area_des).text = area ?: ""
                findViewById<AppCompatTextView>(R.id.tv_company_address_des).text = address ?: ""
                findViewById<AppCompatTextView>(R.id.tv_company_name).text = name ?: ""
            } else if (requestCode == cutRequestCode) {
                orgData = data.getSerializableExtra("ACTIVITY_COMPANY_CUT") as OrgData
                Logger.d("orgData:$orgData")
                findViewById<AppCompatTextView>(R.id.tv_company_industry_des).text = orgData.industry
                findViewById<AppCompatTextView>(R.id.tv_company_scale_des).text = orgData.size
                findViewById<AppCompatTextView>(R.id.tv_company_area_des).text = orgData.area
                findViewById<AppCompatTextView>(R.id.tv_company_address_des).text = orgData.address
                findViewById<AppCompatTextView>(R.id.tv_company_name).text = orgData.name
                // After the returned organization is shown, the screen is cleared and reloaded
                // from the cached keys. loadCompanyInfo then sets the name from the cache again,
                // so the final view depends on what the cache holds.
                resetCompanyView()
                loadCompanyInfo()
            }
        }
    }

}
