/*
 * These Robolectric tests drive MainActivity's mine tab against the cloud fake from AppTest,
 * through the signIn, cloud and waitUntil helpers. Before each test, the Tuya cloud is reset and
 * FileProvider's cached roots are dropped. Each test then seeds the cloud and defaultStore, and
 * calls openMine to build MainActivity and take its single MineFragment. It then checks views,
 * toasts, started intents and dialogs. The upgrade test serves the package from a loopback
 * HttpServer started by serveApk, and apkUrl reads back the port the system chose.
 */
package com.valvotra.conferencephone.ui.mine

import android.Manifest
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.sun.net.httpserver.HttpServer
import com.tuya.smart.home.sdk.TuyaCloud
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.encodeJson
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.valvotra.conferencephone.view.CircleTextImage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

/** Serves [bytes] at http://127.0.0.1:PORT/app.apk, as an upgrade's download address. */
internal fun serveApk(bytes: ByteArray): HttpServer =
    HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // Only this path is served, and every request gets status 200 with the full byte array,
        // with the length declared up front.
        createContext("/app.apk") { ex ->
            ex.sendResponseHeaders(200, bytes.size.toLong())
            // Closing the response body through use ends the exchange, so the client's read of the
            // download finishes.
            ex.responseBody.use { it.write(bytes) }
        }
        // No executor is set, so start uses the server's default one and requests are answered off
        // the test thread.
        start()
    }

/**
 * The server was bound to port 0, so the actual port is only known after create and is read back
 * from address.
 */
internal fun HttpServer.apkUrl() = "http://127.0.0.1:${address.port}/app.apk"

/** FileProvider keeps each authority's roots in a static cache; each Robolectric test has other folders. */
internal fun forgetFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

/** The mine tab (MainActivity's third tab) and its tools. */
class MineTabTest : AppTest() {

    // A getter rather than a stored value, so each access gets the application Robolectric made
    // for the current test.
    private val app get() = RuntimeEnvironment.getApplication()
    // Set only by openMine; a test that reads it before opening the tab throws.
    private lateinit var main: MainActivity
    private lateinit var mine: MineFragment

    // Runs before every test because both the Tuya cloud and FileProvider's cache outlive a single
    // Robolectric test.
    @Before
    fun fresh() {
        TuyaCloud.reset()
        forgetFileProviderRoots()
    }

    private fun openMine() {
        // setup() takes the activity through create, start and resume, so the tab's fragments are
        // attached.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { true }
        // single() fails the test if MainActivity holds no MineFragment or more than one.
        mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
    }

    // requireView throws if the fragment's view does not exist yet; the cast to T is unchecked.
    private fun <T : View> view(id: Int): T = mine.requireView().findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun click(id: Int) {
        view<View>(id).performClick()
        // The condition is already true, so this only gives waitUntil one chance to settle the
        // click's effects.
        waitUntil { true }
    }

    @Test
    fun noCompanyStoredAdoptsTheFirstAndLogsIntoTuyaFiveSecondsLater() {
        // The signed-in name drives the header: the full name and, in the text avatar, its first
        // character.
        val aid = signIn(name = "张三")
        val orgId = cloud.addCompany("甲公司", aid)
        cloud.addCompany("乙公司", aid)
        openMine()

        assertEquals("张三", text(R.id.tv_mine_name))
        assertEquals("张", view<CircleTextImage>(R.id.iv_mine_avatar_text).text)
        // No avatar address is stored in this test, so the image avatar stays invisible and the
        // text one is used.
        assertEquals(View.INVISIBLE, view<View>(R.id.iv_mine_avatar).visibility)
        assertEquals("v1.5.2", text(R.id.tv_versions_name))

        // The company name arrives asynchronously: with none stored, the tab takes the first of
        // the two companies added.
        waitUntil { text(R.id.tv_mine_company) == "甲公司" }
        // The adopted company is persisted under the same keys the second test seeds by hand.
        assertEquals(orgId, defaultStore.decodeString("KV_LOGIN_ORG_ID", ""))
        assertTrue(defaultStore.decodeBool("KV_LOGIN_ORG_ADMIN", false))
        assertTrue(view<View>(R.id.tv_mine_company).isClickable)

        // Before the clock moves, the Tuya user is not logged in; the login is delayed, not done
        // at startup.
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin)
        // Advancing the main looper's clock by 5 seconds runs the delayed login task.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        waitUntil { TuyaHomeSdk.getUserInstance().isLogin }
        // The Tuya account is keyed by the organisation id, not the user's name.
        assertEquals(orgId, TuyaHomeSdk.getUserInstance().user.username)
    }

    @Test
    fun storedCompanyAndAvatarShowAndTheLinkIconFollowsTheTable() {
        val aid = signIn()
        val orgId = cloud.addCompany("甲公司", aid)
        // The final true is passed with the device that the stored QR data below names by serial,
        // and the link icon is expected to show open.
        cloud.addDevice("SN-MINE-1", "会议桌一", orgId, true)
        defaultStore.encode("KV_LOGIN_ORG_NAME", "甲公司")
        defaultStore.encode("KV_LOGIN_ORG_ID", orgId)
        // The avatar address points at the cloud fake's own base URL, so the image can load.
        defaultStore.encode("KV_LOGIN_AVATAR", cloud.baseUrl() + "/files/avatar.png")
        defaultStore.encodeJson("KV_DEVICE_INFO", QrCodeData("QRCODE_SN", "SN-MINE-1", "会议桌一", null))
        openMine()

        assertEquals(View.VISIBLE, view<View>(R.id.iv_mine_avatar).visibility)
        assertEquals("甲公司", text(R.id.tv_mine_company))
        // getDrawable returns a new object on each call, so drawables loaded from the same
        // resource are compared by constantState.
        val open = mine.resources.getDrawable(R.drawable.ic_status_open, null).constantState
        waitUntil { view<View>(R.id.iv_status).background.constantState == open }
    }

    @Test
    fun videoConferenceOpensTheCompanionAppOrTheMarket() {
        signIn()
        openMine()
        click(R.id.tv_mine_conference)
        // With no companion app installed, the tap shows a toast and starts a market intent for
        // the companion's package.
        assertEquals("请先安装示例视频会议APP", ShadowToast.getTextOfLatestToast())
        val market = shadowOf(app).nextStartedActivity
        assertEquals("market://details?id=com.idcvideo.deli", market.dataString)

        // Only installed apps answer from here on: no market app.
        shadowOf(app).checkActivities(true)
        // checkActivities(true) is on now, so the market intent cannot be resolved and the tab
        // reports that no app market is installed.
        click(R.id.tv_mine_conference)
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast())

        // A MAIN/LAUNCHER filter is registered for the companion package, so its launch intent
        // resolves to this component.
        val companion = ComponentName("com.idcvideo.deli", "com.idcvideo.deli.MainActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(companion)
        shadowOf(app.packageManager).addIntentFilterForActivity(companion,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        click(R.id.tv_mine_conference)
        assertEquals(companion, shadowOf(app).nextStartedActivity.component)
    }

    @Test
    fun helpOpensTheManualPageAndMirroringItsScreen() {
        signIn()
        openMine()
        click(R.id.tv_mine_help)
        // The help page is opened from the exact intent the tab started, so its extras reach
        // WebActivity.
        val page = Robolectric.buildActivity(WebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("https://help.example/helper.html", shadowOf(page.webView).lastLoadedUrl)
        assertEquals("帮助手册", page.findViewById<TextView>(R.id.toolbar_title).text.toString())

        // Screen mirroring needs no sign-in check here: the tap starts MiracastActivity directly.
        click(R.id.tv_mine_projection_screen)
        assertEquals(MiracastActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun upToDateShowsTheToast() {
        signIn()
        // The published version equals the app's own version name, 1.5.2, and the address's port 1
        // is not served by this test.
        cloud.publishUpgrade("deli_smart_desk_android", "1.5.2", "http://127.0.0.1:1/same.apk", "同一版本")
        openMine()
        click(R.id.tv_mine_update)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.string_app_upgrade) }
        // Either no dialog was ever created or the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }

    @Test
    fun newerVersionShowsTheDialogAndDownloadsTheApk() {
        val apk = "PK\u0003\u0004 stand-in apk".toByteArray()
        // Started before the try, so the finally block always has a server to stop.
        val files = serveApk(apk)
        try {
            signIn()
            // Version 1.6.0 is newer than the installed 1.5.2, so the upgrade dialog is offered.
            cloud.publishUpgrade("deli_smart_desk_android", "1.6.0", files.apkUrl(), "修复问题；新增功能")
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            openMine()
            click(R.id.tv_mine_update)
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The notes are split on the full-width semicolon and each part ends with a newline,
            // so "修复问题；新增功能" shows as two lines.
            assertEquals("修复问题\n新增功能\n", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // peek leaves the intent queued, so the next line can still take it.
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            val install = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
            // The download is saved in the app's external Downloads folder as the app name, an
            // underscore, the version and ".apk".
            val saved = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), app.getString(R.string.app_name) + "_1.6.0.apk")
            assertArrayEquals(apk, saved.readBytes())
        } finally {
            // A delay of 0 stops the server at once, even when an assertion above has failed.
            files.stop(0)
        }
    }
}
