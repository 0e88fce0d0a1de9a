/*
 * Shows the result of a contacts import passed in as an OrgAddData extra, then sends the user
 * onward. initView reads the import_member_exception_list of that data once. Whether that list is
 * empty decides two things: whether the failure-count line is shown, and where the result button
 * leads. With no failures the button opens ContactsActivity; with failures it opens
 * ContactsFailDesActivity, carrying the same OrgAddData. Either way this screen finishes.
 */
package com.valvotra.conferencephone.ui.mine

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.org.OrgAddData
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.viewModel

class ContactsResultActivity : BaseActivity() {

    private val viewModel by viewModel<ContactsViewModel>()

    override fun getLayoutId(): Int = R.layout.activity_contacts_result

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        // Pads the layout root by the status bar height, because the transparent status bar lets
        // content draw underneath it.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.apply {
            topPadding = this@ContactsResultActivity.statusBarHeight()
        }
        applyState(viewModel)
        val addData = intent.getSerializableExtra("ACTIVITY_CONTACT_LOCAL_RESULT") as OrgAddData
        val failList = addData.import_member_exception_list
        // A null or empty list hides the line. With 3 failed members the line shows a sentence
        // containing the count 3.
        if (failList.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_empty_tips_des).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_empty_tips_des).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_empty_tips_des).text =
                "本次导入有" + failList.size + "人添加失败"
        }
        findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
        findViewById<AppCompatButton>(R.id.bt_result).setOnClickListener {
            if (failList.isEmpty()) {
                // finish only marks the activity to close, so the startActivity below still runs.
                // Both extras go in as false.
                finish()
                startActivity(
                    Intent(this, ContactsActivity::class.java)
                        .putExtra("CONTACTS_TYPE", false)
                        .putExtra("CONTACTS_TYPE_HOST", false)
                )
            } else {
                startActivity(
                    Intent(this, ContactsFailDesActivity::class.java)
                        .putExtra("ACTIVITY_CONTACT_LOCAL_RESULT", addData)
                )
                finish()
            }
        }
    }

    override fun initData() {
    }
}
