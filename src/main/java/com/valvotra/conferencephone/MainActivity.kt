/*
 * Gates entry on two stored flags, privacy acceptance and then login, opening the matching screen
 * and closing itself. Otherwise it builds a three-tab pager tied to the bottom navigation. Callers
 * register through the setters to hear touches and table connection changes. Each listener slot
 * holds one listener, so a later registration replaces the earlier one. Activity results are
 * passed on to every fragment in the support fragment manager.
 */
package com.valvotra.conferencephone

import android.content.Intent
import android.graphics.Color
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.component.view.setupWithViewPager
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.ui.appointment.AppointmentFragment
import com.valvotra.conferencephone.ui.login.LoginActivity
import com.valvotra.conferencephone.ui.mine.MineFragment
import com.valvotra.conferencephone.ui.minutes.PrivacyActivity
import com.valvotra.conferencephone.ui.record.RecordFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.topPadding

/**
 * 启动页与主页：未同意隐私政策先去隐私页，未登录先去登录页；否则显示首页、会议记录、我的三个页签
 */
class MainActivity : BaseActivity() {

    /**
     * 用户触摸屏幕时刷新
     */
    interface TouchListener {
        fun refresh()
    }

    /**
     * 会议桌连接状态
     */
    interface DevicesConnectListener {
        fun onConnectChanged(connected: Boolean)
        fun onDisconnected()
    }

    private var touchListener: TouchListener? = null
    private var devicesConnectListener: DevicesConnectListener? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        // Privacy is checked before login, so a user who has not accepted is sent to the privacy
        // screen even when a login flag is stored.
        if (!defaultStore.decodeBool("KV_ACCEPT_PRIVACY", false)) {
            startActivity(Intent(this, PrivacyActivity::class.java))
            finish()
            // Returning right after finish() keeps the status bar and pager setup from running on
            // a closing activity.
            return
        }
        if (!defaultStore.decodeBool("KV_LOGIN_STATUS", false)) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        window.setBackgroundDrawable(null)
        setTransparentStatusBar(Color.WHITE)
        // With a transparent status bar, content would sit under it, so the first content child is
        // padded down by the bar height.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.topPadding = statusBarHeight()
        view_pager.adapter = MainPagerAdapter(supportFragmentManager)
        // A limit of 3 with only 3 pages keeps every tab's fragment alive, so switching tabs does
        // not recreate them.
        view_pager.offscreenPageLimit = 3
        bottom_nav.setupWithViewPager(view_pager)
        bottom_nav.itemIconTintList = null
    }

    override fun initData() {
    }

    /**
     * 扫码页由 ScanUtil 以本页发起，结果转交各页签
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment gets the same request and result codes, so each must filter by
        // requestCode itself.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN triggers refresh, so one gesture calls it once, and the event is
            // still dispatched as usual.
            touchListener?.refresh()
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setTouchListener(listener: TouchListener) {
        touchListener = listener
    }

    fun setDevicesConnectListener(listener: DevicesConnectListener) {
        devicesConnectListener = listener
    }

    /**
     * 首页查到会议桌在线状态
     */
    fun setNotifyState(connected: Boolean) {
        devicesConnectListener?.onConnectChanged(connected)
    }

    /**
     * 会议桌已断开
     */
    fun notifyDisconnected() {
        devicesConnectListener?.onDisconnected()
    }

    inner class MainPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        override fun getCount(): Int = 3

        /**
         * Positions 0 and 1 map to fixed tabs, and any other position gives MineFragment.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> AppointmentFragment()
                1 -> RecordFragment()
                else -> MineFragment()
            }
        }
    }
}
