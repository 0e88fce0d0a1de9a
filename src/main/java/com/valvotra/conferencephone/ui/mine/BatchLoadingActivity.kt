/*
 * Runs a batch import of contacts from an Excel file into an organization and shows the outcome on
 * one result screen. initView reads the file path and organization id from the launching intent
 * and asks the view model to start the import once. initData wires the result button and two
 * LiveData observers. The importStatus observer picks the success or failure layout through
 * showImportResult, and the orgAddResult observer records whether any members failed and keeps
 * that result. The flags hasImportErrors and allowFailDetail, set by those observers, decide where
 * the result button leads.
 */
package com.valvotra.conferencephone.ui.mine

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import logging.util.Logger
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.org.OrgAddData
import java.io.File
import kotlinx.android.synthetic.main.activity_batch_loading.*
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.viewModel

class BatchLoadingActivity : BaseActivity() {

  private val viewModel: BatchAddViewModel by viewModel()
  /**
   * Assigned only when the result lists failed members, so it is read only on the hasImportErrors
   * path.
   */
  lateinit var importResult: OrgAddData
  var hasImportErrors = false
  var allowFailDetail = true//查看失败详情，默认true

  /**
   * On success the description keeps the text set by the orgAddResult observer. On failure it
   * shows the message, unless the message is empty or mentions a transfer timeout, in which case a
   * generic hint replaces it.
   */
  fun showImportResult(isSuccess: Boolean, message: String) {
    tv_device_title.visibility = View.GONE
    tv_device_subtitle.visibility = View.GONE
    tv_empty_tips.visibility = View.VISIBLE
    bt_result.isEnabled = true
    if (isSuccess) {
      iv_empty.setImageDrawable(resources.getDrawable(R.drawable.icon_conference_success))
      tv_empty_tips.text = "已完成批量添加人员"
      tv_empty_tips_des.setTextColor(resources.getColor(R.color.color_242424))
      bt_result.text = "查看导入结果"
    } else {
      tv_empty_tips_des.visibility = View.VISIBLE
      iv_empty.setImageDrawable(resources.getDrawable(R.drawable.icon_conference_error))
      tv_empty_tips_des.setTextColor(resources.getColor(R.color.color_ff4b4b))
      tv_empty_tips.text = "批量导入失败"
      if (message.length > 0 && !message.contains("传输超时"))
        tv_empty_tips_des.text = "$message"
      else run {
        if (message.length == 0 || message.contains("传输超时")) {
          tv_empty_tips_des.text = "请检查文件格式及网络状态，稍后重试"
        }
      }
      bt_result.text = "我知道了"
    }
  }

  override fun initData() {
    bt_result.setOnClickListener {
      // After a failed import allowFailDetail is false, so the button always returns to the
      // contacts list.
      if (allowFailDetail) {//查看结果
        finish()
        if (hasImportErrors)//存在导入失败人员时查看失败详情
          startActivity(
            Intent(
              this@BatchLoadingActivity,
              ContactsFailDesActivity::class.java
            ).putExtra(
              "ACTIVITY_CONTACT_LOCAL_RESULT", importResult
            )
          )
        else {//如果不存在失败列表，则直接返回到上级页面
          startActivity(
            Intent(this@BatchLoadingActivity, ContactsActivity::class.java).putExtra(
              "CONTACTS_TYPE",
              false
            ).putExtra("CONTACTS_TYPE_HOST", false)
          )
        }
      } else {//我知道了，返回到通讯录列表
        finish()
        startActivity(
          Intent(this@BatchLoadingActivity, ContactsActivity::class.java).putExtra(
            "CONTACTS_TYPE",
            false
          ).putExtra("CONTACTS_TYPE_HOST", false)
        )
      }
    }

    viewModel.importStatus.observe(this) {
      if (it.first)//成功
        showImportResult(true, it.second)
      else {//失败
        toast(it.second)
        // Cleared before showImportResult so the button set up there leads back to the contacts
        // list.
        allowFailDetail = false
        showImportResult(false, it.second)
      }
    }

    viewModel.orgAddResult.observe(this) {
      if (it.import_member_exception_list == null || it.import_member_exception_list.isEmpty()) {
        tv_empty_tips_des.visibility = View.GONE
        hasImportErrors = false
      } else {
        hasImportErrors = true
        importResult = it
        tv_empty_tips_des.visibility = View.VISIBLE
        // For example, three exception entries give the text 本次导入有3人添加失败.
        tv_empty_tips_des.text = "本次导入有${it.import_member_exception_list.size}人添加失败"
      }
    }
  }

  override fun initView() {
    //适配状态栏
    setTransparentStatusBar(Color.WHITE)
    findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.apply {
      topPadding = this@BatchLoadingActivity.statusBarHeight()
    }
    tv_cancel.setOnClickListener { finish() }
    applyState(viewModel)
    // These extras come from CompanySelectActivity. The import starts once, when the view is first
    // set up.
    val excelFilePath = intent.getStringExtra("ACTIVITY_CONTACT_EXCEL")
    val orgId = intent.getStringExtra("ACTIVITY_DEVICE_ORG_ID")
    Logger.log("filePath:$excelFilePath,orgId:$orgId")
    // The flag is written into the intent before the call, so a later initView on the same intent
    // skips the import. The !! on both extras throws if either is missing.
    if (!intent.getBooleanExtra("ACTIVITY_CONTACT_EXCEL_STARTED", false)) {
      intent.putExtra("ACTIVITY_CONTACT_EXCEL_STARTED", true)
      viewModel.addContactsPeopleListByExcel(orgId!!, File(excelFilePath!!))
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_batch_loading
  }

}
