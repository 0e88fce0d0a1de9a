/*
 * Hosts a two-tab pager, with devices first and scenes second, under a toolbar whose add button
 * starts either Tuya device activation or scene creation depending on the selected tab. The tab
 * selection listener keeps isDevicesTab in step with the pager and restyles tab titles with spans.
 * The home id lives in the default key-value store under KV_TY_LOGIN_HOME_ID. initData pushes it
 * to the family service, and each add action reads it again from the store. Activity results that
 * are OK and carry data are forwarded to every fragment in the fragment manager.
 */
package com.valvotra.conferencephone.ui.tuya

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.valvotra.common.base.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.valvotra.common.util.dpToPx
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.tuya.ControlTabData
import com.tuya.smart.activator.config.api.TuyaDeviceActivatorManager
import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.router.UrlBuilder
import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.tuya.smart.scene.business.api.ITuyaSceneBusinessService
import logging.util.Logger
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 涂鸦设备&场景列表
 */
class TuYaHomeActivity : BaseActivity() {
    private val addRequestCode: Int = 100
    /**
     * Handed to the scene service's addScene; the result comes back through onActivityResult,
     * which passes it on to the fragments.
     */
    private val sceneRequestCode: Int = 101
    /**
     * Starts true because tab 0, the devices tab, is selected when the screen opens; only
     * onTabSelected changes it, and the add button reads it to pick an action.
     */
    var isDevicesTab = true

    private val viewModel by viewModel<DeviceSceneViewModel>()

    /**
     * Tab titles, given to the pager adapter together with fragments in the same order.
     */
    private val categories = listOf(
        ControlTabData("0", "设备"),
        ControlTabData("1", "智能")
    )

    /**
     * Order must match categories: the selection callback treats the tab whose position is 0 as the
     * devices tab.
     */
    private val fragments = listOf(
        TuYaDevicesFragment(),
        TuYaSceneFragment()
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_tuya_tab
    }


    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        // The status bar is made transparent, so the layout's root view is padded down by the
        // status bar height to keep the toolbar from being drawn under it.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.topPadding = statusBarHeight()

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        setupTabs(categories, fragments)

        // The same button serves both tabs; the action is chosen at click time from isDevicesTab
        // rather than bound once.
        findViewById<AppCompatImageView>(R.id.iv_device_add).setOnClickListener {
            if (isDevicesTab) {
                // 设备
                startDeviceActivation()
            } else {
                // 场景
                addSceneForHome()
            }
        }

        // Opens the message center through the router and hides the unread tip icon; nothing in
        // this class shows the icon again.
        findViewById<AppCompatImageView>(R.id.iv_device_msg).setOnClickListener {
            UrlRouter.execute(UrlBuilder(this, "messageCenter"))
            findViewById<AppCompatImageView>(R.id.iv_device_msg_tips).visibility = View.GONE
        }

    }

    override fun initData() {
        defaultStore.let { kv ->
            Logger.log("T::class," + Long::class + ",KV_TY_LOGIN_HOME_ID," + Long::class.simpleName)
            // 0L is the default when no home id was stored, and saveHomeId treats 0 as no home and
            // returns without doing anything.
            val homeId: Long = kv.decodeLong("KV_TY_LOGIN_HOME_ID", 0L)
            Logger.log("homeId:" + homeId)
            homeId.apply { saveHomeId(homeId = this) }
        }
    }

    /**
     * start add device
     */
    private fun startDeviceActivation() {
        startDeviceActivationForHome()
    }

    /**
     * Add a scene for currentHome.
     *
     */
    private fun addSceneForHome() {
        defaultStore.let { kv ->
            Logger.log("T::class," + Long::class + ",KV_TY_LOGIN_HOME_ID," + Long::class.simpleName)
            val homeId: Long = kv.decodeLong("KV_TY_LOGIN_HOME_ID", 0L)
            val sceneService = MicroContext.findServiceByInterface<ITuyaSceneBusinessService>(
                ITuyaSceneBusinessService::class.java.name
            )
            // Scene creation starts only when the scene service is found and a nonzero home id was
            // stored; otherwise the tap does nothing.
            if (sceneService != null && homeId != 0L) {
                sceneService.addScene(this, homeId, sceneRequestCode)
            }
        }
    }

    /**
     * start add device for currentHome.
     */
    private fun startDeviceActivationForHome() {
        defaultStore.let { kv ->
            Logger.log("T::class," + Long::class + ",KV_TY_LOGIN_HOME_ID," + Long::class.simpleName)
            // Unlike addSceneForHome, there is no zero check here, so a missing id is passed to
            // the activator as 0.
            val homeId: Long = kv.decodeLong("KV_TY_LOGIN_HOME_ID", 0L)
            Logger.log("homeId:" + homeId)
            // The listener passed here only logs the activator callbacks.
            TuyaDeviceActivatorManager.startDeviceActiveAction(
                this,
                homeId,
                DeviceActiveListener()
            )
        }
    }

    /**
     * Sets the current home and stores its id; errors are ignored.
     */
    private fun saveHomeId(homeId: Long) {
        // Any Throwable from the service lookup or from setCurrentHomeId is swallowed, and the
        // store write below is then skipped.
        try {
            if (homeId == 0L) {
                return
            }
            MicroServiceManager.getInstance()
                .findServiceByInterface<AbsBizBundleFamilyService>(
                    AbsBizBundleFamilyService::class.java.name
                ).setCurrentHomeId(homeId)

            // Writes back under the same key that initData read, so a call from initData leaves
            // the stored value unchanged.
            defaultStore.encode("KV_TY_LOGIN_HOME_ID", homeId)
        } catch (e: Throwable) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("onActivityResult:" + requestCode + "," + resultCode + "," + data)
        // Cancelled results, and results without data, are not forwarded.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Every fragment in the manager gets the same call, so each one has to check the
            // request code itself.
            supportFragmentManager.fragments.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun setupTabs(categories: List<ControlTabData>, fragmentLists: List<Fragment>) {
        val pagerAdapter = ControlTabPagerAdapter(supportFragmentManager, categories, fragmentLists)

        findViewById<ViewPager>(R.id.vp_control).apply {
            adapter = pagerAdapter
            // With two categories the limit is 1, which keeps the other tab's fragment alive while
            // one is shown.
            offscreenPageLimit = categories.size - 1
        }

        findViewById<TabLayout>(R.id.tab_control).apply {
            setupWithViewPager(this@TuYaHomeActivity.findViewById<ViewPager>(R.id.vp_control))
            // 设定一个默认选中Tab
            val defaultTab: TabLayout.Tab? = this.getTabAt(0)
            // The listener is added only after the initial selection, so tab 0 gets its focused
            // style here instead.
            styleTab(defaultTab!!)

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    Logger.log("onTabReselected," + tab?.text)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // 设定标签未选中状态
                    Logger.log("onTabUnselected," + tab?.text)
                    // Rebuilds the title from its plain text with the same size and style as
                    // styleTab; only the color resource differs.
                    if (tab != null && tab.text != null) {
                        val text = tab.text.toString()
                        val spannableString = SpannableString(text)

                        // 设置字体、样式、大小、颜色等
                        val typefaceSpan = StyleSpan(Typeface.NORMAL)
                        // AbsoluteSizeSpan with a single int argument reads the size in pixels, so
                        // the dp value is converted first.
                        val textSizeSpan = AbsoluteSizeSpan(this@TuYaHomeActivity.dpToPx(16))
                        val foregroundColorSpan = ForegroundColorSpan(this@TuYaHomeActivity.resources.getColor(R.color.color_tab_text_normal_f2))

                        spannableString.setSpan(typefaceSpan, 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(textSizeSpan, 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(foregroundColorSpan, 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                        tab.setText(spannableString)
                    }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    Logger.log("onTabSelected,"+ tab?.text + ","+tab?.position);
                    if (tab != null && tab.text != null) {
                        // 根据选中Tab位置进行业务处理
                        isDevicesTab = tab.position == 0;
                        styleTab(tab)
                    }
                }
            })
        }
    }

    /**
     * Set the selected TAB style.
     */
    private fun styleTab(tab: TabLayout.Tab) {
        // The text may already be a SpannableString from an earlier pass; toString drops the old
        // spans so that only the new ones apply.
        val text = tab.text.toString()
        val spannableString = SpannableString(text)

        // 设置字体、样式、大小、颜色等
        val typefaceSpan = StyleSpan(Typeface.NORMAL)
        val textSizeSpan = AbsoluteSizeSpan(dpToPx(16))
        // Uses the focus color, where onTabUnselected uses the normal color.
        val foregroundColorSpan = ForegroundColorSpan(resources.getColor(R.color.color_tab_text_focus_f2))

        spannableString.setSpan(typefaceSpan, 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(textSizeSpan, 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(foregroundColorSpan, 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        tab.setText(spannableString)
    }
}
