/*
 * Shows the warning page that precedes account cancellation and asks for confirmation in a dialog
 * before moving on. initView sets the status bar, padding and back navigation, fills the
 * description from HTML so the bold span renders, and binds the button to showUnregisterDialog.
 * Confirming starts UnRegisterActivity, while cancelling just dismisses the dialog. This screen is
 * not finished in either case.
 */
package com.valvotra.conferencephone.ui.mine

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import org.jetbrains.anko.topPadding

class UnRegisterHelpActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_unregister_help
    }

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        val container = findViewById<ViewGroup>(android.R.id.content)
        val inner = container?.getChildAt(0)
        if (inner != null) {
            inner.topPadding = statusBarHeight()
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackClick(it) }

        // Html.fromHtml turns the <b> tag into a bold span; set as plain text, the tag would
        // appear literally.
        findViewById<TextView>(R.id.tv_unregister_des).text = Html.fromHtml("注销智能会议桌账号是<b>不可恢复</b>的。注销者应自行备份该账号相关信息数据。同时还需自行承担以下可能对该账号产生的后果：")
        findViewById<AppCompatButton>(R.id.bt_unregister).setOnClickListener { showUnregisterDialog(it) }
    }

    override fun initData() {
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun showUnregisterDialog(v: View) {
        val dialog = AlertDialog.Builder(this)
            .setTitle("确定要注销账号吗？")
            .setMessage("一旦确定注销，原账户信息相关权益与数据均不予保留也将无法恢复。")
            .setNegativeButton("取消") { dialog, which -> onCancelClick(dialog, which) }
            .setPositiveButton("确定") { dialog, which -> onConfirmClick(dialog, which) }
            .create()
        dialog.show()
        // The buttons are fetched after show() because AlertDialog creates them only then; before
        // that, getButton returns null.
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.setTextAppearance(positiveButton.context, R.style.color_valvotra_blue)
        val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        negativeButton.setTextAppearance(negativeButton.context, R.style.color_gray_11)

    }

    private fun onCancelClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onConfirmClick(dialog: DialogInterface, which: Int) {
        // Dialog button clicks dismiss the dialog by default, so this only starts the next screen.
        // Because this activity is not finished, Back from UnRegisterActivity returns here.
        startActivity(Intent(this, UnRegisterActivity::class.java))
    }

}
