/*
 * Shows the members that failed an organization import, taken from the serializable result passed
 * in the launching intent. initView sorts the failures by error code, flags the first entry of
 * each run of equal codes as a group header through isTop, and then gives the list to a binding
 * adapter for the RecyclerView. The result button closes this screen and reopens ContactsActivity
 * with both extras set to false. The toolbar navigation button only closes this screen.
 */
package com.valvotra.conferencephone.ui.mine

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.OrgAddTipsBinding
import com.valvotra.conferencephone.model.org.OrgAddData
import com.valvotra.conferencephone.model.org.OrgAddTips
import org.jetbrains.anko.topPadding

class ContactsFailDesActivity : BaseActivity() {
    /**
     * The adapter is built on this same list, so the sorting and isTop flags set here are what the
     * rows display.
     */
    private val failedTips: MutableList<OrgAddTips> = mutableListOf()
    lateinit var adapter: ListBindingAdapter<OrgAddTips, OrgAddTipsBinding>

    //重新执行导入通程序
    private fun returnToContacts(view: View) {
        finish()
        startActivity(Intent(this@ContactsFailDesActivity, ContactsActivity::class.java)
                .putExtra("CONTACTS_TYPE", false)
                .putExtra("CONTACTS_TYPE_HOST", false))
    }

    //返回上一页
    private fun goBack(view: View) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contacts_fail_detailt
    }

    override fun initData() {
        findViewById<AppCompatButton>(R.id.bt_result_des).setOnClickListener(::returnToContacts)
    }

    override fun initView() {
        setTransparentStatusBar(-1)
        // Pad the content root by the status bar height
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.let { it.topPadding = statusBarHeight() }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(::goBack)

        // The cast throws if the extra is absent or holds another type.
        val importResult: OrgAddData = intent.getSerializableExtra("ACTIVITY_CONTACT_LOCAL_RESULT") as OrgAddData

        //获取添加失败的信息数据list
        failedTips.addAll(importResult.import_member_exception_list)
        /**
         * 根据错误码对list重新排序
         */
        if (failedTips.size > 1) {
            // sortWith is stable, so entries with the same code keep their import order.
            failedTips.sortWith(ErrorCodeComparator())
        }
        // With codes A, A, B, the entries get isTop true, false, true: each header starts a new
        // group of equal codes.
        var preCode: String? = ""
        failedTips.forEach {
            it.isTop = !preCode.equals(it.error_code)
            preCode = it.error_code
        }
        adapter = ListBindingAdapter(failedTips, R.layout.item_contact_list_tips, loadMoreEnabled = false)
        findViewById<RecyclerView>(R.id.rlv_contacts_des).adapter = adapter
    }

    /**
     * 对同种错误码的错误信息分类显示
     */
    class ErrorCodeComparator : Comparator<OrgAddTips> {
        /**
         * compareValues puts null codes before non-null ones, but a null entry fails on the !!
         * operator.
         */
        override fun compare(first: OrgAddTips?, second: OrgAddTips?): Int = compareValues(first!!.error_code, second!!.error_code)
    }

}
