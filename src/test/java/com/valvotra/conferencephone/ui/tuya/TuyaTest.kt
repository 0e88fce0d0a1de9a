/*
 * Exercises the smart-home screens against TuyaCloud, a global in-memory Tuya cloud that is
 * cleared before each test, with the SDK set up again through App.initSdk. The tuyaHome helper
 * logs the company's user in through loginOrRegisterWithUid, stores the returned home id under
 * KV_TY_LOGIN_HOME_ID, and puts devices straight into that home; the screens built afterwards read
 * the stored id. Each test drives activities with Robolectric and reads the outcome from toasts,
 * dialogs and started intents, using waitUntil for callbacks that arrive later. It then asserts
 * the cloud's own maps (homes, accounts, scenes, firmware, pairing) to confirm what the app
 * changed. The tests cover login from the Mine tab, the device and scene lists, device settings, a
 * panel menu extension, pairing and Wi-Fi smart config over UDP.
 */
package com.valvotra.conferencephone.ui.tuya

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tuya.smart.android.device.bean.UpgradeInfoBean
import com.tuya.smart.android.user.api.IUidLoginCallback
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.tuya.smart.home.sdk.TuyaCloud
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.scene.SceneBean
import com.tuya.smart.home.sdk.bean.scene.SceneCondition
import com.tuya.smart.home.sdk.bean.scene.SceneTask
import com.tuya.smart.panel.usecase.panelmore.service.AbsPanelMoreExpandService
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.bean.DeviceBean
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.ui.appointment.LogoutCallback
import com.valvotra.conferencephone.ui.mine.MineFragment
import com.valvotra.conferencephone.ui.mine.SmartConfigActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/** Smart-home devices and scenes against the in-memory Tuya cloud. */
class TuyaTest : AppTest() {

    /**
     * The Robolectric application, used for string resources, permission grants and system
     * services.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A fresh Tuya cloud; the SDK is set up as on a consented launch. */
    @Before
    fun freshTuya() {
        // TuyaCloud is static state shared across tests, so it is cleared before initSdk runs;
        // without this, homes, accounts and pairing lists from an earlier test would remain.
        TuyaCloud.reset()
        App.instance.initSdk()
    }

    /** The company's Tuya user logged in as loginTuya does, its home stored; returns the home id. */
    private fun tuyaHome(vararg devices: DeviceBean, orgId: String = "org-1", password: String = orgId): Long {
        // Accounts are keyed by country code and uid, so with the defaults this user becomes
        // accounts["86-org-1"]. The password defaults to the org id; registering with a different
        // one makes the app's own later login fail, as
        // mineDeviceNeedsACompanyAndReportsAFailedLogin shows.
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", orgId, password, true, object : IUidLoginCallback {
            override fun onSuccess(user: User?, homeId: Long) {
                // Stores the home id under the key the app reads, so any screen built afterwards
                // opens this home.
                defaultStore.encode("KV_TY_LOGIN_HOME_ID", homeId)
            }
            // Errors are dropped, so a failed login shows up only as isLogin never becoming true
            // in the wait below.
            override fun onError(code: String?, error: String?) = Unit
        })
        waitUntil { TuyaHomeSdk.getUserInstance().isLogin }
        // Falls back to 0 if nothing was stored; the !! below then throws when the cloud has no
        // home with that id.
        val homeId = defaultStore.decodeLong("KV_TY_LOGIN_HOME_ID", 0L)
        // The devices go straight into the cloud's home without pairing, so they are there before
        // any screen loads.
        TuyaCloud.homes[homeId]!!.deviceList.addAll(devices)
        return homeId
    }

    /**
     * productId is derived from the id (p-d1 for d1), while ip and timezoneId are fixed so the
     * info screen test can compare them.
     */
    private fun device(id: String, name: String, online: Boolean = true) = DeviceBean().apply {
        devId = id
        productId = "p-$id"
        this.name = name
        isOnline = online
        ip = "192.168.1.20"
        timezoneId = "Asia/Shanghai"
    }

    /**
     * A callback that ignores both outcomes, used for SDK calls the test makes on its own behalf.
     */
    private val ignored = object : IResultCallback {
        override fun onSuccess() = Unit
        override fun onError(code: String?, error: String?) = Unit
    }

    /**
     * Returns the text of the most recent toast, or null if none has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    private fun rows(activity: FragmentActivity, list: Int): RecyclerView {
        val view = activity.findViewById<RecyclerView>(list)
        // Measures with unspecified specs and lays the list out on a 1080×1920 area, so the
        // RecyclerView binds rows and childCount follows its adapter; without a layout pass it has
        // no children. Tests call this on each poll so that new data shows up.
        view.measure(0, 0)
        view.layout(0, 0, 1080, 1920)
        return view
    }

    /**
     * Collects every TextView's text depth-first in child order, so first() is the first TextView
     * in a row.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { true }
    }

    /**
     * The screen reads the device id and name from a Bundle nested under ACTIVITY_TUYA_SETTING;
     * devId may be null so the missing-id path can be reached.
     */
    private fun settings(devId: String?, name: String = "台灯") = Robolectric.buildActivity(
        TuYaSettingActivity::class.java,
        Intent(app, TuYaSettingActivity::class.java).putExtra("ACTIVITY_TUYA_SETTING", Bundle().apply {
            putString("extra_panel_dev_id", devId)
            putString("extra_panel_name", name)
        })
    ).setup().get()

    private fun mineDevice(main: MainActivity, row: Int = R.id.tv_mine_device) {
        // Taps a row in the Mine fragment, R.id.tv_mine_device unless another row is passed;
        // single() requires exactly one MineFragment.
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        mine.requireView().findViewById<View>(row).performClick()
    }

    @Test
    fun mineDeviceLogsTheCompanyIntoTuyaAndOpensItsHome() {
        val aid = signIn()
        val orgId = cloud.addCompany("甲公司", aid)
        // The company id has to be stored before the tap, because the device row logs into Tuya
        // with it.
        defaultStore.encode("KV_LOGIN_ORG_ID", orgId)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { true }

        mineDevice(main)
        // The login notice appears at once, before the asynchronous login completes.
        assertEquals(app.getString(R.string.tuya_login_notify), toast())
        // Each call to nextStartedActivity removes the intent it returns, so this poll takes
        // intents off the queue until the home screen's intent appears.
        waitUntil { shadowOf(main).nextStartedActivity?.component?.className == TuYaHomeActivity::class.java.name }
        val account = TuyaCloud.accounts["86-$orgId"]!!
        // The login created exactly one home for the company's account, and that id is the one
        // saved under KV_TY_LOGIN_HOME_ID.
        val homeId = account.homeIds.single()
        assertEquals(homeId, defaultStore.decodeLong("KV_TY_LOGIN_HOME_ID", 0L))
        val family = MicroServiceManager.getInstance()
            .findServiceByInterface<AbsBizBundleFamilyService>(AbsBizBundleFamilyService::class.java.name)
        // The family bundle service points at that same home.
        assertEquals(homeId, family.currentHomeId)
        // Push is registered with the signed-in account id as the token and umeng as the provider.
        assertEquals(aid to "umeng", account.pushToken to account.pushProvider)

        // logged in: the tap opens the home at once
        mineDevice(main)
        // Read without waiting: once the user is logged in, the tap starts the home screen
        // synchronously.
        assertEquals(TuYaHomeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun mineDeviceNeedsACompanyAndReportsAFailedLogin() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { true }
        mineDevice(main)
        // No company id is stored yet, so the tap only shows the sign-in notice.
        assertEquals(app.getString(R.string.login_notify), toast())

        // the company's Tuya user was registered with another password
        tuyaHome(password = "other")
        // Logging out leaves the user registered in the cloud under the other password, so the
        // app's own login attempt is refused.
        TuyaHomeSdk.getUserInstance().logout(LogoutCallback())
        defaultStore.encode("KV_LOGIN_ORG_ID", "org-1")
        mineDevice(main)
        waitUntil { toast() == "同步企业设备出错，请退出登录重试" }
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin)
        // On a failed login, the tap shows the sync error, stays logged out and starts no screen.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun homeListsItsDevicesAndFollowsTheirChanges() {
        // d2 starts offline, so tapping its row reaches the panel's offline check.
        val homeId = tuyaHome(device("d1", "台灯"), device("d2", "窗帘", online = false))
        val home = Robolectric.buildActivity(TuYaHomeActivity::class.java).setup().get()
        waitUntil { rows(home, R.id.rlv_devices).childCount == 2 }
        val list = rows(home, R.id.rlv_devices)
        // The first text in each row is the device name, in the same order as the cloud's list.
        assertEquals(listOf("台灯", "窗帘"), (0..1).map { texts(list.getChildAt(it)).first() })
        // While devices are listed, the empty-state group is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.g_empty).visibility)
        val push = TuyaCloud.accounts["86-org-1"]!!.push
        // Opening the home sets the account's push switches: all pushes on, notify and marketing
        // off.
        assertEquals(mapOf("ALL" to true, "PUSH_NOTIFY" to false, "PUSH_MARKETING" to false), push)

        // a tap goes to the device's panel, which tells an offline device
        list.getChildAt(1).performClick()
        waitUntil { toast() == "设备已离线" }

        // the bell opens the message center and drops its marker; "+" on the scenes tab adds a scene
        home.findViewById<View>(R.id.iv_device_msg).performClick()
        // The new-message marker hides as soon as the bell is tapped, with no wait.
        assertEquals(View.GONE, home.findViewById<View>(R.id.iv_device_msg_tips).visibility)
        home.findViewById<TabLayout>(R.id.tab_control).getTabAt(1)!!.select()
        // Selecting the second tab clears isDevicesTab; the first tab is then selected again, so
        // the add button below pairs a device.
        assertFalse(home.isDevicesTab)
        home.findViewById<TabLayout>(R.id.tab_control).getTabAt(0)!!.select()

        // "+" pairs the device in pairing mode into the home
        TuyaCloud.pairing.add(device("d3", "插座"))
        // Pairing takes the device waiting in TuyaCloud.pairing and adds it to this home in the
        // cloud, and the list then shows three rows.
        home.findViewById<View>(R.id.iv_device_add).performClick()
        waitUntil { rows(home, R.id.rlv_devices).childCount == 3 }
        assertEquals(3, TuyaCloud.homes[homeId]!!.deviceList.size)

        // devices removed elsewhere leave the list empty
        listOf("d1", "d2", "d3").forEach { TuyaHomeSdk.newDeviceInstance(it).removeDevice(ignored) }
        // The devices are removed through the SDK rather than the screen, yet the shown list still
        // empties, because it follows the cloud's changes.
        waitUntil { rows(home, R.id.rlv_devices).childCount == 0 }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.g_empty).visibility)
    }

    @Test
    fun scenesLocateTheHomeRunAndToggle() {
        // Location permission, an enabled GPS provider and a last-known fix at longitude 116.4 and
        // latitude 39.9 let the home screen report its location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            longitude = 116.4
            latitude = 39.9
            time = 1
        })
        val lamp = device("d1", "台灯")
        val homeId = tuyaHome(lamp)
        // Scenes are stored per home id. s1 has one action that sets data point 1 of d1 to true
        // and has no conditions; s2 has one condition and no actions.
        TuyaCloud.scenes[homeId] = mutableListOf(
            SceneBean().apply {
                id = "s1"; name = "开灯"; displayColor = "FF8A00"; coverIcon = ""
                actions = listOf(SceneTask().apply { entityId = "d1"; executorProperty = mapOf("1" to true) })
            },
            SceneBean().apply {
                id = "s2"; name = "日落关灯"; displayColor = "2F80ED"; coverIcon = ""
                conditions = listOf(SceneCondition())
            })
        val home = Robolectric.buildActivity(TuYaHomeActivity::class.java).setup().get()
        waitUntil { rows(home, R.id.rlv_scene).childCount == 2 }
        // Once the scenes have loaded, the home's cloud name is expected to be 我的家.
        assertEquals("我的家", TuyaCloud.homes[homeId]!!.name)
        // Index 0 of the location sent to the cloud is the longitude, 116.4 from the fix above.
        assertEquals(116.4, TuyaCloud.appLocation!![0], 1e-6)

        // a scene without conditions runs at once
        val list = rows(home, R.id.rlv_scene)
        list.getChildAt(0).performClick()
        waitUntil { toast() == "场景执行成功" }
        // The run changed data point 1 on the same DeviceBean the test holds, so lamp shows the
        // result.
        assertEquals(true, lamp.dps["1"])
        lamp.isOnline = false
        // With the lamp offline, the same scene fails and the toast names the offline device.
        list.getChildAt(0).performClick()
        waitUntil { toast() == "场景执行失败，设备离线：台灯" }

        // the switch disables an enabled automation, and the list follows
        list.getChildAt(1).findViewById<View>(R.id.sw_scene_enable).performClick()
        // Both the cloud's scene and the redrawn switch are polled, because the row updates only
        // after the cloud call returns.
        waitUntil { !TuyaCloud.scenes[homeId]!![1].isEnabled }
        waitUntil { !rows(home, R.id.rlv_scene).getChildAt(1).findViewById<CompoundButton>(R.id.sw_scene_enable).isChecked }
    }

    @Test
    fun settingsRenameShowInfoAndReset() {
        val homeId = tuyaHome(device("d1", "台灯"))
        // A rename dialog open while the screen is re-created, as after a rotation, closes.
        val turned = settings("d1")
        turned.findViewById<View>(R.id.tv_setting_name).performClick()
        waitUntil { true }
        turned.recreate()
        waitUntil { true }
        // The rename dialog that was opened before recreate() is no longer showing afterwards.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val settings = settings("d1")
        settings.findViewById<View>(R.id.tv_setting_name).performClick()
        waitUntil { true }
        val dialog = ShadowDialog.getLatestDialog()
        val name = dialog.findViewById<TextView>(R.id.et_contact_name)
        assertEquals("台灯", name.text.toString())
        name.text = ""
        // An empty name is refused synchronously with a toast, and the dialog stays open for
        // another try.
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请输入设备名称", toast())
        name.text = "客厅灯"
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        waitUntil { toast() == "名称修改成功" }
        assertEquals("客厅灯", TuyaCloud.homes[homeId]!!.deviceList[0].name)
        // The new name is saved in the cloud and also kept in the screen's deviceName.
        assertEquals("客厅灯", settings.deviceName)

        settings.findViewById<View>(R.id.tv_setting_info).performClick()
        // The info screen is built from the intent that settings started, which is how it gets the
        // device id.
        val info = Robolectric.buildActivity(TuYaDeviceInfoActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // Polled because the details arrive later; the id, ip and time zone come from the device()
        // builder.
        waitUntil { info.findViewById<TextView>(R.id.tv_setting_id_des).text == "d1" }
        assertEquals("192.168.1.20", info.findViewById<TextView>(R.id.tv_setting_ip_des).text.toString())
        assertEquals("Asia/Shanghai", info.findViewById<TextView>(R.id.tv_setting_time_des).text.toString())

        settings.findViewById<View>(R.id.tv_setting_recover).performClick()
        // Confirming the factory reset reopens the home, finishes settings, drops the device from
        // the home and puts it back in the pairing list.
        confirm()
        waitUntil { toast() == "恢复出厂设置成功" }
        assertEquals(TuYaHomeActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertTrue(settings.isFinishing)
        assertTrue(TuyaCloud.homes[homeId]!!.deviceList.isEmpty())
        assertEquals("d1", TuyaCloud.pairing.single().devId)
    }

    @Test
    fun settingsRemoveTheDeviceAndNeedItsId() {
        val homeId = tuyaHome(device("d1", "台灯"), device("d2", "窗帘"))
        val settings = settings("d2")
        settings.findViewById<View>(R.id.bt_setting_del).performClick()
        confirm()
        waitUntil { toast() == "设备移除成功" }
        assertTrue(settings.isFinishing)
        // Only d2 leaves the home, and the settings screen closes.
        assertEquals(listOf("d1"), TuyaCloud.homes[homeId]!!.deviceList.map { it.devId })

        // removing it again: the cloud no longer knows it
        val again = settings("d2")
        again.findViewById<View>(R.id.bt_setting_del).performClick()
        confirm()
        waitUntil { toast() == "设备移除失败，设备不存在" }
        // The cloud no longer knows d2, so the failure toast shows and this screen stays open.
        assertFalse(again.isFinishing)

        val none = settings(null)
        assertEquals("设备状态有误", toast())
        // A null device id is caught during setup: the toast shows and the screen finishes before
        // any tap.
        assertTrue(none.isFinishing)
    }

    @Test
    fun otaCheckOffersAWaitingFirmwareAndInstallsIt() {
        tuyaHome(device("d1", "台灯"))
        val settings = settings("d1")
        settings.findViewById<View>(R.id.tv_setting_update).performClick()
        // With no firmware entry for d1, the check reports that the device already has the latest
        // firmware.
        waitUntil { toast() == "已是最新固件" }

        val firmware = UpgradeInfoBean().apply { upgradeStatus = 1; version = "2.0"; currentVersion = "1.0" }
        // A firmware entry for d1 with upgradeStatus 1, version 2.0 and current version 1.0; the
        // next check offers it in a dialog.
        TuyaCloud.firmware["d1"] = mutableListOf(firmware)
        settings.findViewById<View>(R.id.tv_setting_update).performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        confirm()
        waitUntil { toast() == "固件升级成功" }
        // Installing raises the entry's currentVersion to 2.0 and closes settings.
        assertEquals("2.0", firmware.currentVersion)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun panelMoreMenuAddsAFactoryReset() {
        val homeId = tuyaHome(device("d1", "台灯"))
        val service = MicroServiceManager.getInstance()
            .findServiceByInterface<AbsPanelMoreExpandService>(AbsPanelMoreExpandService::class.java.name)
        val lamp = TuyaCloud.homes[homeId]!!.deviceList[0]
        // The service adds a reset item only for the key c_recover_insert and returns null for
        // other keys, as the next assertion shows.
        val item = service.insertDevMenuItem(app, "c_recover_insert", true, lamp, 1f)!!
        assertEquals("恢复出厂设置", item.title)
        assertNull(service.insertDevMenuItem(app, "c_other", true, lamp, 1f))

        val home = Robolectric.buildActivity(TuYaHomeActivity::class.java).setup().get()
        // The item's target, parsed to an int, is passed back as the click id, and that click
        // opens the reset confirmation.
        service.devClickItem(home, item.target.toInt(), lamp, true)
        confirm()
        waitUntil { toast() == "恢复出厂设置成功" }
        // The reset puts that same DeviceBean into the pairing list.
        assertEquals(listOf(lamp), TuyaCloud.pairing)
    }

    @Test
    fun addDeviceScreenPairsAndCloses() {
        val homeId = tuyaHome()
        TuyaCloud.pairing.add(device("d5", "插座"))
        val add = Robolectric.buildActivity(DeviceAddActivity::class.java).setup().get()
        // The add screen pairs the waiting device into the stored home and finishes by itself,
        // without any tap.
        waitUntil { add.isFinishing }
        assertEquals(listOf("d5"), TuyaCloud.homes[homeId]!!.deviceList.map { it.devId })
    }

    @Test
    fun mineSmartConfigHandsTheWifiToDevicesAndCountsThoseThatJoin() {
        signIn()
        // Location permission, enabled location and a Wi-Fi connection to office give the smart
        // config screen an SSID to prefill.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).apply { setSSID("office"); setBSSID("aa:bb:cc:dd:ee:ff"); setNetworkId(1); setFrequency(2412) }
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
        // Binding port 0 picks a free UDP port, which is released at once and handed to the app
        // through the esptouch.port property before the screen starts.
        val port = DatagramSocket(0).use { it.localPort }
        System.setProperty("esptouch.port", "$port")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { true }
        mineDevice(main, R.id.tv_mine_smart_config)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(SmartConfigActivity::class.java.name, started.component?.className)
        val screen = Robolectric.buildActivity(SmartConfigActivity::class.java, started).setup().get()
        assertEquals("office", screen.findViewById<TextView>(R.id.et_smart_wifi_name).text.toString())

        val password = screen.findViewById<TextView>(R.id.et_smart_wifi_pw)
        password.text = "  "
        screen.findViewById<View>(R.id.bt_smart_wifi).performClick()
        assertEquals("请输入WiFi密码", toast())
        // A password made only of spaces is refused with a toast, and no progress dialog opens.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)

        password.text = "secret"
        screen.findViewById<View>(R.id.bt_smart_wifi).performClick()
        val tips = screen.findViewById<TextView>(R.id.tv_smart_wifi_tips)
        DatagramSocket().use { device ->
            waitUntil {
                // On each poll, one six-byte reply is sent from a local socket to that port on
                // loopback, until the result tips become visible.
                device.send(DatagramPacket(ByteArray(6) { 0xaa.toByte() }, 6, InetAddress.getLoopbackAddress(), port))
                tips.visibility == View.VISIBLE
            }
        }
        // The expected result names the loopback sender twice and gives a count of 2.
        assertEquals("配网成功，/127.0.0.1，/127.0.0.1，数量：2", tips.text.toString())
    }
}
