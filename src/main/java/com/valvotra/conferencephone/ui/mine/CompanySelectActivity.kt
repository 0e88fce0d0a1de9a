/*
 * Lets the user pick an organization as the target of a batch contact import and passes the chosen
 * one on to BatchLoadingActivity. initData reads the login aid from the default store, requests
 * the organization list and copies each successful result into orgList, which the adapter built in
 * initView wraps. Tapping an item starts the loading screen with the item's id and the Excel path
 * received from the previous screen, then finishes this screen.
 */
package com.valvotra.conferencephone.ui.mine

import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import logging.util.Logger
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.OrgItemBinding
import com.valvotra.conferencephone.model.org.OrgData
import com.valvotra.conferencephone.ui.device.DeviceBindingViewModel
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_contacts_company_select.*
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 选择企业后进入批量导入人员页面
 */
class CompanySelectActivity : BaseActivity() {

  private val viewModel: DeviceBindingViewModel by viewModel()
  private val orgList = mutableListOf<OrgData>()
  lateinit var adapter: ListBindingAdapter<OrgData, OrgItemBinding>
  private val maxCount = 600

  override fun getLayoutId(): Int {
    return R.layout.activity_contacts_company_select
  }

  override fun initData() {
    //按类型从MMKV读取登录aid
    val store = defaultStore
    Logger.log("T::class," + String::class + ",KV_LOGIN_AID," + String::class.simpleName)
    val type = String::class
    // The type is fixed to String::class, so only the decodeString branch runs.
    val aid = when (type) {
      Boolean::class -> store.decodeBool("KV_LOGIN_AID", false) as String
      Int::class -> store.decodeInt("KV_LOGIN_AID", 0) as String
      Long::class -> store.decodeLong("KV_LOGIN_AID", 0L) as String
      Float::class -> store.decodeFloat("KV_LOGIN_AID", 0.0f) as String
      Double::class -> store.decodeDouble("KV_LOGIN_AID", 0.0) as String
      String::class -> store.decodeString("KV_LOGIN_AID", "") as String
      else -> Gson().fromJson(store.decodeString("KV_LOGIN_AID"), String::class.java)
    }
    viewModel.searchOrgList(aid, true, "1", "20")
    // The payload's inner pair carries the success flag and the list, and its second value is the
    // message toasted on failure. The adapter must already be assigned when this first fires.
    viewModel.getOrgListLiveData().observe(this) {
      if (it.first.first) {
        // Results replace the contents of the same list the adapter wraps, so a full refresh is needed. A
        // null payload leaves the list unchanged.
        it.first.second?.toMutableList()?.let { orgs ->
          orgList.clear()
          orgList.addAll(orgs)
        }
        adapter.notifyDataSetChanged()
      } else toast(it.second)
    }
  }

  override fun initView() {
    //适配状态栏
    setTransparentStatusBar(Color.WHITE)
    findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.apply {
      topPadding = this@CompanySelectActivity.statusBarHeight()
    }
    applyState(viewModel)
    // Read once and captured by the click listener, then forwarded unchanged.
    val excelFilePath = intent.getStringExtra("ACTIVITY_CONTACT_EXCEL")
    tv_cancel.setOnClickListener { finish() }
    // Load-more is off, so the list holds only what one search returns.
    adapter = ListBindingAdapter(orgList, R.layout.item_devices_company, loadMoreEnabled = false)
    rlv_company_select.adapter = adapter
    adapter.setOnItemClickListener { item, binding ->
      Logger.log("点击了item," + item.name)
      startActivity(
        Intent(this@CompanySelectActivity, BatchLoadingActivity::class.java)
          .putExtra("ACTIVITY_CONTACT_EXCEL", excelFilePath)
          .putExtra("ACTIVITY_DEVICE_ORG_ID", item.id)
      )
      // Because this screen finishes here, leaving the loading screen does not return to this
      // list.
      finish()
    }
  }

}
