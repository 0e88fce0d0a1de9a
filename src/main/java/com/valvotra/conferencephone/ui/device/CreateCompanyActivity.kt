/*
 * Screen where a user fills in a company profile and then binds a scanned device to the new
 * company. Taps on industry, area and address open picker screens, and their results come back
 * through onActivityResult into the matching text views. Scale is picked in a dialog fragment, and
 * the address can also be filled by a one-shot AMap location fix. Tapping create calls
 * viewModel.createOrg. A successful org result then calls bindDevice with the new org's id and
 * name. A successful bind stores the QR data and returns it to the caller.
 */
package com.valvotra.conferencephone.ui.device

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.decodeValue
import com.valvotra.common.util.encodeJson
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.showToast
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.valvotra.conferencephone.model.org.OrgData
import com.valvotra.conferencephone.utils.PermissionDialogHelper
import com.valvotra.conferencephone.view.dialog.CompanyScaleDialogFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_create_company.*
import logging.util.Logger
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.regex.Pattern

class CreateCompanyActivity : BaseActivity() {

    private val viewModel: DeviceBindingViewModel by viewModel()
    /**
     * The three request codes are distinct, so onActivityResult can tell which picker a result
     * comes from. Each code is used by exactly one click handler.
     */
    private val industryRequestCode = 123
    private val areaRequestCode = 124
    private val amapRequestCode = 125

    /**
     * Assigned from the launching intent in initView. onOrgResult reads its sn, so it must be set
     * before an org result is delivered.
     */
    lateinit var qrCodeData: QrCodeData

    override fun getLayoutId(): Int {
        return R.layout.activity_create_company
    }

    override fun initData() {
        val rxPermissions = RxPermissions(this)
        // Only the coarse permission is checked here. If it is missing, an explanation dialog is
        // shown first, and only its confirm button asks for both coarse and fine permissions.
        if (rxPermissions.isGranted("android.permission.ACCESS_COARSE_LOCATION")) {
            startLocation()
        } else {
            showLocationPermissionDialog()
        }
        // The two observers form a chain: an org result may start a bind, and the bind result ends
        // the screen.
        viewModel.getOrgLiveData().observe(this) {
            onOrgResult(it)
        }
        viewModel.getQrCodeLiveData().observe(this) {
            onBindResult(it)
        }
    }

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)

        val rootView = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
        rootView?.topPadding = this@CreateCompanyActivity.statusBarHeight()

        // The AMap privacy flags are set here. The client constructor in startLocation is wrapped
        // in try/catch, so a failed construction leaves locationClient null and skips locating.
        AMapLocationClient.updatePrivacyShow(this@CreateCompanyActivity, true, true)
        AMapLocationClient.updatePrivacyAgree(this@CreateCompanyActivity, true)

        // 退出
        toolbar.setNavigationOnClickListener {
            onBackClick(it)
        }

        this.applyState(viewModel)

        // 初始化数据
        qrCodeData = intent.getSerializableExtra("ACTIVITY_DEVICE_ORG_SN") as QrCodeData

        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            filterCompanyTitle(source, start, end, dest, dstart, dend)
        }

        // The character filter runs before the 30-character length limit. Rejected input is
        // emptied before its length is counted.
        et_company_title.filters = arrayOf(filter, InputFilter.LengthFilter(30))

        et_company_title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every edit re-checks whether the create button may be enabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onTitleChanged()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // 行业
        tv_company_industry_des.setOnClickListener {
            onIndustryClick(it)
        }

        // 地区
        tv_company_area_des.setOnClickListener {
            onAreaClick(it)
        }

        // 地址
        tv_company_address_des.setOnClickListener {
            onAddressClick(it)
        }

        // 规模
        tv_company_scale_des.setOnClickListener {
            onScaleClick(it)
        }

        // 完成
        bt_company_create.setOnClickListener {
            onCreateClick(it)
        }
    }

    @SuppressLint("CheckResult")
    fun requestLocationPermissions() {
        // 动态申请定位权限
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .request("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
            .subscribe {
                // RxPermissions emits a single Boolean for the whole request, and it is true only
                // if both permissions were granted.
                onPermissionResult(it)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("onActivityResult,requestCode:${requestCode},resultCode:${resultCode},data:${data}")
        // Cancelled pickers and results without an intent leave the fields unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            when (requestCode) {
                industryRequestCode -> {
                    val industry = data.getStringExtra("ACTIVITY_INDUSTRY")
                    val industrySub = data.getStringExtra("ACTIVITY_INDUSTRY_SUB")
                    Logger.log("industry:${industry},industrySub:${industrySub}")
                    // For example, industry "IT" with sub "Software" shows "IT-Software". A
                    // missing extra is printed as "null".
                    tv_company_industry_des.text = "${industry}-${industrySub}"
                }
                areaRequestCode -> {
                    val area = data.getStringExtra("ACTIVITY_AREA")
                    val areaSub = data.getStringExtra("ACTIVITY_AREA_SUB")
                    Logger.log("area:${area},areaSub:${areaSub}")
                    // The area and sub-area are joined with a space rather than the dash used for
                    // industry.
                    tv_company_area_des.text = "${area} ${areaSub}"
                }
                amapRequestCode -> {
                    val amapDes = data.getStringExtra("ACTIVITY_AMAP_DES")
                    Logger.log("amapDes:${amapDes}")
                    tv_company_address_des.text = "${amapDes}"
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe calls make this a no-op when no client was ever created.
        locationClient?.stopLocation()
        locationClient?.onDestroy()
    }

    // 创建定位服务
    private var locationClient: AMapLocationClient? = null

    // 创建监听
    private val locationListener: AMapLocationListener = AMapLocationListener { aMapLocation ->
        onLocationResult(aMapLocation)
    }

    private fun onLocationResult(aMapLocation: AMapLocation) {
        Logger.log("获取到定位信息了，code：${aMapLocation.errorCode}")
        // Locating is stopped after the first callback, whatever its result, so the address is
        // filled at most once per start.
        if (locationClient != null) {
            locationClient?.stopLocation()
        }
        // Only code 0 writes the address. Code 12 shows a toast, and every other code is ignored
        // without feedback.
        when (aMapLocation.errorCode) {
            0 -> {
                // 修改地址
                Logger.log("获取到定位信息了，地址：${aMapLocation.address}")
                tv_company_address_des.text = aMapLocation.address
            }
            12 -> {
                toast("定位服务没有开启，请在设置中打开定位服务开关")
            }
            else -> {

            }
        }
    }

    private fun showLocationPermissionDialog() {
        AlertDialog.Builder(this@CreateCompanyActivity)
            .setTitle("申请定位权限")
            .setMessage("用于设置组织信息、天气服务等功能。拒绝或取消授权不影响其他服务")
            .setPositiveButton("同意") { dialog, which ->
                onPermissionDialogConfirm(dialog, which)
            }
            .setNegativeButton("取消") { dialog, which ->
                onPermissionDialogCancel(dialog, which)
            }
            .create()
            .apply {
                // The dialog is shown before its buttons are looked up, because AlertDialog
                // creates them only when shown.
                show()
                val positiveButton = getButton(AlertDialog.BUTTON_POSITIVE)
                positiveButton.setTextAppearance(positiveButton.context, R.style.color_valvotra_blue)
                val negativeButton = getButton(AlertDialog.BUTTON_NEGATIVE)
                negativeButton.setTextAppearance(negativeButton.context, R.style.color_gray_11)
            }
    }

    private fun onPermissionDialogConfirm(dialog: DialogInterface, which: Int) {
        requestLocationPermissions()
    }

    private fun onPermissionDialogCancel(dialog: DialogInterface, which: Int) {
        // Cancel dismisses explicitly and never requests permissions, so location stays off until
        // the screen is opened again.
        toast("取消之后将无法使用改功能")
        dialog.dismiss()
    }

    private fun startLocation() {
        // 初始化定位
        try {
            locationClient = AMapLocationClient(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 尝试定位
        locationClient?.let {
            it.setLocationListener(locationListener)
            val option = AMapLocationClientOption()
            // One-shot mode with the latest fix means the client delivers one result and then
            // stops by itself.
            option.setOnceLocation(true)
            option.setOnceLocationLatest(true)
            it.setLocationOption(option)
            it.startLocation()
        }
    }

    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            startLocation()
        } else {
            PermissionDialogHelper.showPermissionDialog(this@CreateCompanyActivity, "需要获得位置权限，以正常使用定位等功能；设置路径：设置→应用→智能会议桌→权限→位置")
        }
    }


    /**
     * The result is ((success, data), message). Success with null data throws at the !! below.
     * Failure shows the message and still closes the screen, without setting a result.
     */
    private fun onBindResult(result: Pair<Pair<Boolean, QrCodeData?>, String>) {
        if (result.first.first) {
            val data = result.first.second!!
            // 保存已经绑定的二维码数据
            defaultStore.encodeJson("KV_DEVICE_INFO", data)
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("ACTIVITY_DEVICE_ORG_SN", data)
            })
            finish()
        } else {
            this@CreateCompanyActivity.showToast(result.second)
            finish()
        }
    }

    /**
     * Success with null data does nothing, so the user stays on the screen with no message.
     */
    private fun onOrgResult(result: Pair<Pair<Boolean, OrgData?>, String>) {
        if (result.first.first) {
            result.first.second?.let { data ->
                viewModel.bindDevice(qrCodeData.sn, data.id, data.name, qrCodeData)
            }
        } else {
            this@CreateCompanyActivity.showToast(result.second)
        }
    }


    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Every character of the inserted chunk is checked, because the pattern is anchored at both
     * ends. Typing "a" or a CJK character is kept, "!" or a space is replaced by "",
     * and a pasted "x!y" is replaced by "" since it contains "!". Deletions pass an empty source and
     * return "", which leaves the deletion in place.
     */
    private fun filterCompanyTitle(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
        // The pattern allows ASCII letters, digits and the basic CJK range. Anything else,
        // including spaces and punctuation, makes the whole inserted chunk rejected.
        val pattern = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]+$")
        val matcher = pattern.matcher(source)
        if (matcher.find()) {
            return source
        }
        return ""
    }

    private fun onTitleChanged() {
        updateCreateButton()
    }

    private fun updateCreateButton() {
        val title = et_company_title.text.toString()
        // Whitespace cannot get past the filter, so a non-empty field here also passes the trimmed
        // empty check in onCreateClick.
        bt_company_create.isEnabled = title.isNotEmpty()
    }

    private fun onIndustryClick(view: View) {
        startActivityForResult(Intent(this@CreateCompanyActivity, IndustrySelectActivity::class.java), industryRequestCode)
    }

    private fun onAreaClick(view: View) {
        startActivityForResult(Intent(this@CreateCompanyActivity, AreaSelectActivity::class.java), areaRequestCode)
    }

    private fun onAddressClick(view: View) {
        startActivityForResult(Intent(this@CreateCompanyActivity, AmapLocationActivity::class.java), amapRequestCode)
    }

    private fun onScaleClick(view: View) {
        val scaleDialog = CompanyScaleDialogFragment()
        scaleDialog.bindResultListener(object : CompanyScaleDialogFragment.CompanyScaleListener {
            override fun onScaleSelected(scale: String) {
                Logger.log("CompanyScaleDialogFragment:${scale}")
                // The chosen scale string is shown as-is, and onCreateClick later sends this text
                // to createOrg.
                tv_company_scale_des.text = scale
            }
        })
        scaleDialog.show(supportFragmentManager, "CompanyScaleDialogFragment")
    }

    private fun onCreateClick(view: View) {
        Logger.log("点击了完成")
        val title = et_company_title.text.toString().trim()
        // Industry, scale, area and address are sent as whatever text the views show. A field the
        // user never set is sent with its initial text.
        val industry = tv_company_industry_des.text.toString()
        val scale = tv_company_scale_des.text.toString()
        val area = tv_company_area_des.text.toString()
        val address = tv_company_address_des.text.toString()
        // The declared String type selects the type decodeValue reads for the stored phone and
        // account id.
        val phone: String = defaultStore.decodeValue("KV_LOGIN_PHONE")
        val aid: String = defaultStore.decodeValue("KV_LOGIN_AID")
        if (title.isEmpty()) {
            this@CreateCompanyActivity.showToast("请填写企业名称")
            return
        }
        // The country code is fixed to "+86". The org result arrives through the observer
        // registered in initData.
        viewModel.createOrg(address, aid, area, industry, phone, title, "+86", scale)
    }

}
