/*
 * Hosts visitor mode as a three-page pager tied to the bottom navigation, with a home page, a
 * second tab and a "mine" page. The fragments call showLoginDialog when a visitor taps a feature.
 * On confirmation it reads the stored privacy-acceptance flag. If the flag is set, it restarts
 * into LoginActivity in a fresh task. Otherwise it opens PrivacyActivity and finishes this screen.
 */
package com.valvotra.conferencephone.ui.visitor

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.component.view.setupWithViewPager
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.ui.login.LoginActivity
import com.valvotra.conferencephone.ui.minutes.PrivacyActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_main.*
import logging.util.Logger
import org.jetbrains.anko.topPadding

class VisitorMainActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {

    }

    override fun initView() {
        window.setBackgroundDrawable(null)
        setTransparentStatusBar(Color.WHITE)
        // The status bar is transparent, so the root content view is padded by the status bar
        // height to keep the layout below it.
        findViewById<ViewGroup>(android.R.id.content)
            ?.getChildAt(0)?.topPadding = statusBarHeight()

        view_pager.adapter = VisitorPagerAdapter(supportFragmentManager)
        // This limit exceeds the page count, so all three fragments stay attached once created.
        view_pager.setOffscreenPageLimit(3)
        bottom_nav.setupWithViewPager(view_pager)
        // A null tint list makes the navigation icons draw in their own colours instead of a
        // shared tint.
        bottom_nav.itemIconTintList = null
    }

    inner class VisitorPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Must agree with getItem. Any position above 1 falls to the mine page.
         */
        override fun getCount(): Int = 3

        /**
         * FragmentPagerAdapter calls this only when it has no fragment for a position, so a new
         * instance here is expected.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> VisitorHomeFragment()
                1 -> VisitorSecondTabFragment()
                else -> VisitorMineFragment()
            }
        }
    }

    fun showLoginDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle("用户登录")
            .setMessage("登录享受完整智能服务，是否退出游客模式？")
            .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
            .setPositiveButton("去登录") { dialog, which ->

                val store = defaultStore
                Logger.debug("T::class," + Boolean::class + ",KV_ACCEPT_PRIVACY," + Boolean::class.simpleName)
                // 按存储类型读取是否已同意隐私政策
                val isPrivacyAccepted: Boolean = when (Boolean::class) {
                    // The when subject is the constant Boolean::class, so this first branch is the
                    // one taken. A missing key reads as false, which means not accepted.
                    Boolean::class -> store.decodeBool("KV_ACCEPT_PRIVACY", false)
                    Int::class -> store.decodeInt("KV_ACCEPT_PRIVACY", 0) as Boolean
                    Long::class -> store.decodeLong("KV_ACCEPT_PRIVACY", 0L) as Boolean
                    Float::class -> store.decodeFloat("KV_ACCEPT_PRIVACY", 0.0F) as Boolean
                    Double::class -> store.decodeDouble("KV_ACCEPT_PRIVACY", 0.0) as Boolean
                    String::class -> store.decodeString("KV_ACCEPT_PRIVACY", "") as Boolean
                    else -> Gson().fromJson(
                        store.decodeString("KV_ACCEPT_PRIVACY"),
                        Boolean::class.javaObjectType
                    )
                }
                // Application context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                // CLEAR_TASK also removes this activity and the rest of the current task.
                if (isPrivacyAccepted) {
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.setClass(App.instance, LoginActivity::class.java)
                    App.instance.startActivity(intent)

                } else {
                    // Without acceptance the visitor goes to the privacy screen first, and visitor
                    // mode is closed.
                    startActivity(Intent(this@VisitorMainActivity, PrivacyActivity::class.java))
                    finish()
                }

            }.create()
        // The dialog buttons exist only after show(), so styling them must come after this call.
        dialog.show()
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
