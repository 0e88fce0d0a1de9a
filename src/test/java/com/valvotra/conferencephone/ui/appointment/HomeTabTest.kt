/*
 * Exercises the home tab of MainActivity, the AppointmentFragment, against the cloud server, with
 * the fresh discovery port that TableLinkTest sets up. The helpers sign in and store a linked
 * table, build MainActivity and find its single AppointmentFragment, and hand a scan result back
 * as if the scanner activity had returned it. qr turns a QrCodeData into Base64 of its JSON after
 * a fixed prefix. Each test follows one path: linking a scanned table to its company or to a new
 * one, rejecting bad codes, and opening meetings from codes. The rest cover the camera permission
 * flow, the meeting list and its status, the privacy version checks and the upcoming-meeting
 * notice.
 */
package com.valvotra.conferencephone.ui.appointment

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.huawei.hms.hmsscankit.ScanKitActivity
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.encodeJson
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.TableLinkTest
import com.valvotra.conferencephone.event.DownloadChangeEvent
import com.valvotra.conferencephone.model.appointment.NotificationMsgData
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.valvotra.conferencephone.ui.device.CreateCompanyActivity
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/** The home tab: table QR scan, the table's meetings, status, notices, privacy re-check. */
class HomeTabTest : TableLinkTest() {

    companion object {
        const val SN = "SN-HOME-1"
        /**
         * One minute in milliseconds; meeting times below are now plus multiples of it.
         */
        const val MIN = 60_000L
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    /** A signed-in member of a company whose table is linked on this phone. */
    private fun linkedTable(online: Boolean = true): Pair<String, String> {
        val aid = signIn()
        val orgId = cloud.addCompany("甲公司", aid)
        cloud.addDevice(SN, "会议桌一", orgId, online)
        defaultStore.encode("KV_LOGIN_ORG_ID", orgId)
        defaultStore.encodeJson("KV_DEVICE_INFO", QrCodeData("QRCODE_SN", SN, "会议桌一", null))
        return aid to orgId
    }

    /**
     * Each call builds a new MainActivity and replaces main, so text, visible and click read the
     * latest one; single() fails if the fragment is missing or present twice.
     */
    private fun home(): AppointmentFragment {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { true }
        return main.supportFragmentManager.fragments.filterIsInstance<AppointmentFragment>().single()
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    private fun visible(id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE

    private fun click(id: Int) {
        main.findViewById<View>(id).performClick()
        waitUntil { true }
    }

    /** Taps scan (camera and storage granted) and hands [payload] back from the scan screen. */
    private fun scan(payload: String) {
        // Granting both permissions first sends the tap straight to the scanner instead of the
        // explanation dialog that the permission test covers.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        click(R.id.iv_scan)
        val scanner = shadowOf(main).nextStartedActivity
        assertEquals(ScanKitActivity::class.java.name, scanner.component?.className)
        // The scanner's answer is delivered by hand, with the payload wrapped in an HmsScan under
        // ScanUtil.RESULT.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra(ScanUtil.RESULT, HmsScan(payload)))
        waitUntil { true }
    }

    /**
     * Gson JSON of the QrCodeData, Base64-encoded after the prefix; the bad-payload test breaks
     * this same form.
     */
    private fun qr(data: QrCodeData) = "https://m.valvotra.example/table?info=" +
        Base64.getEncoder().encodeToString(Gson().toJson(data).toByteArray())

    /**
     * The participants are the given ids written as a JSON array in the last field, which decides
     * below who may open the meeting from its code.
     */
    private fun meetingInfo(title: String, vararg people: String) = NotificationMsgData(
        "1700000000001", "88", SN, "", "", "会议桌一", System.currentTimeMillis(), title, "李四", "", "60", "",
        Gson().toJson(people)
    )

    /**
     * Null once the binding dialog is no longer attached, which is how the tests see it close.
     */
    private fun bindingDialog() =
        main.supportFragmentManager.findFragmentByTag("DeviceBindingDialogFragment") as DialogFragment?

    @Test
    fun scannedTableOfACompanyJoinsIt() {
        signIn()
        val owner = cloud.addAccount("13900139000", "王五")
        val orgId = cloud.addCompany("乙公司", owner)
        cloud.addDevice(SN, "会议桌一", orgId, true)
        home()
        scan(qr(QrCodeData("QRCODE_SN", SN, "会议桌一", null)))

        // The dialog fills in the table's company only after a lookup, so its text is awaited.
        // Binding stores the device, the company id and name, and a false admin flag, since the
        // signed-in account is not the one that created the company.
        val dialog = bindingDialog()!!.requireView()
        waitUntil { dialog.findViewById<TextView>(R.id.tv_device_company).text == "乙公司" }
        dialog.findViewById<View>(R.id.bt_device_binding).performClick()
        waitUntil { defaultStore.decodeString("KV_DEVICE_INFO", "")!!.contains(SN) }
        assertEquals(orgId, defaultStore.decodeString("KV_LOGIN_ORG_ID", ""))
        assertEquals("乙公司", defaultStore.decodeString("KV_LOGIN_ORG_NAME", ""))
        assertFalse(defaultStore.decodeBool("KV_LOGIN_ORG_ADMIN", true))
        // After binding the dialog closes and the list reloads for the joined company, which has
        // no meetings yet.
        waitUntil { bindingDialog() == null }
        waitUntil { text(R.id.tv_empty_tips) == "暂无会议预约记录" }
        assertEquals("乙公司", text(R.id.tv_mine_company))
    }

    @Test
    fun scannedUnboundTableLeadsToCompanyCreationAndKeepsTheBoundTable() {
        signIn()
        // A device with no company makes the dialog offer company creation instead of joining.
        cloud.addDevice(SN, "会议桌一", null, true)
        val f = home()
        val table = QrCodeData("QRCODE_SN", SN, "会议桌一", null)
        scan(qr(table))

        val dialog = bindingDialog()!!.requireView()
        waitUntil { dialog.findViewById<TextView>(R.id.bt_device_binding).text == "绑定企业" }
        assertEquals("请为该设备绑定企业后即可使用", dialog.findViewById<TextView>(R.id.tv_device_company).text)
        dialog.findViewById<View>(R.id.bt_device_binding).performClick()
        var create: Intent? = null
        waitUntil { shadowOf(main).nextStartedActivity?.also { create = it } != null }
        assertEquals(CreateCompanyActivity::class.java.name, create!!.component?.className)

        // The company screen binds the table and hands it back.
        shadowOf(main).receiveResult(create, Activity.RESULT_OK, Intent().putExtra("ACTIVITY_DEVICE_ORG_SN", table))
        // The CreateCompanyActivity result carries the bound table, which the fragment takes as
        // its device info and also stores.
        waitUntil { f.deviceInfo.sn == SN }
        assertTrue(defaultStore.decodeString("KV_DEVICE_INFO", "")!!.contains(SN))

        // The dialog open while the screen is re-created, as after a rotation, closes.
        scan(qr(table))
        // recreate runs while a second binding dialog is open; afterwards the latest dialog must
        // not be showing.
        main.recreate()
        waitUntil { true }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun badQrPayloadsAndMeetingQrs() {
        val aid = signIn()
        home()
        // Text with none of the expected form and a payload whose Base64 holds broken JSON both
        // give the QR error toast; an empty payload is ignored, with no toast and no screen
        // started.
        scan("not a code")
        assertEquals(app.getString(R.string.page_toast_qrcode_error), ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        scan("https://m.valvotra.example/table?info=" + Base64.getEncoder().encodeToString("{oops".toByteArray()))
        assertEquals(app.getString(R.string.page_toast_qrcode_error), ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        scan("")
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)

        // A table the cloud does not know: its lookup error, and the dialog closes.
        scan(qr(QrCodeData("QRCODE_SN", "SN-UNKNOWN", "会议桌", null)))
        // For a serial the server does not know, the server's lookup message is shown as a toast
        // and the dialog is dismissed.
        waitUntil { ShadowToast.getTextOfLatestToast() == "设备不存在，请确认会议桌二维码" }
        waitUntil { bindingDialog() == null }

        // A meeting code opens the meeting only for its participants.
        scan(qr(QrCodeData("QRCODE_INFO", SN, "会议桌一", meetingInfo("周会", "someone"))))
        // The first code lists only another id, so nothing opens; the second also lists the
        // signed-in account and opens ConferenceReservationActivity.
        assertNull(shadowOf(main).nextStartedActivity)
        scan(qr(QrCodeData("QRCODE_INFO", SN, "会议桌一", meetingInfo("周会", "someone", aid))))
        assertEquals(ConferenceReservationActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun quickMeetingCodeJoinsTheMeeting() {
        val (aid, orgId) = linkedTable()
        val now = System.currentTimeMillis()
        // The meeting began a minute ago and has no creator or host; the code carries its id in
        // meetingServiceId. Opening it adds the scanning account as a participant, which reaches
        // the server asynchronously, hence the wait on the list query.
        val id = cloud.addMeeting(SN, "快速会议", now - MIN, now + 60 * MIN, null, null)
        home()
        scan(qr(QrCodeData("QRCODE_INFO", SN, "会议桌一", meetingInfo("快速会议").apply { meetingServiceId = id })))
        assertEquals(ConferenceReservationActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        val repository = GlobalContext.get().get<AppointmentRepository>()
        val query = mapOf("device_sn" to SN, "org_id" to orgId, "start_time" to "0", "end_time" to "9999999999999")
        waitUntil { runBlocking { repository.getAppointmentListData(query) }.rows.single().participant_list.isNotEmpty() }
        assertEquals(aid, runBlocking { repository.getAppointmentListData(query) }.rows.single().participant_list.single().accountId)
    }

    @Test
    fun scanWithoutCameraPermissionExplainsThenPointsToSettings() {
        signIn()
        home()
        click(R.id.iv_scan)
        // Without granted permissions the tap first shows a rationale dialog; accepting it leads
        // to a dialog titled 权限申请 and no scanner is started.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(ask.findViewById<TextView>(android.R.id.message)!!.text.startsWith("用于添加设备"))
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { true }
        assertEquals("权限申请", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun listShowsTheTablesMeetingsOfTheNext30Days() {
        val (aid, orgId) = linkedTable()
        val host = cloud.addMember(orgId, "李四", "13900139000", false)
        val now = System.currentTimeMillis()
        cloud.addMeeting(SN, "周会", now + 120 * MIN, now + 180 * MIN, aid, host)
        cloud.addMeeting(SN, "评审", now + 26 * 60 * MIN, now + 27 * 60 * MIN, "someone", host)
        cloud.addMeeting(SN, "远期", now + 40 * 24 * 60 * MIN, now + 40 * 24 * 60 * MIN + 60 * MIN, aid, host)
        val f = home()

        // Meetings 2 and 26 hours ahead fall within 30 days and the one 40 days ahead does not, so
        // two rows show. isHost is true only for the meeting created by the signed-in account, and
        // isTop and isLast mark the first and last rows.
        waitUntil { f.appointments.size == 2 }
        assertEquals(listOf("周会", "评审"), f.appointments.map { it.title })
        assertEquals(listOf(true, false), f.appointments.map { it.isHost })
        assertTrue(f.appointments[0].isTop)
        assertTrue(f.appointments[1].isLast)
        assertTrue(visible(R.id.rlv_appointment_new))
        assertFalse(visible(R.id.tv_status_error))
        val row = main.findViewById<RecyclerView>(R.id.rlv_appointment_new).getChildAt(0)
        assertEquals("周会", row.findViewById<TextView>(R.id.tv_appointment_title).text)

        // A tap opens the meeting for viewing and editing.
        row.performClick()
        waitUntil { true }
        // The row tap opens the meeting in edit mode, CREATE_APPOINTMENT false, with the row's own
        // data compared by equality after serialization.
        val open = shadowOf(main).nextStartedActivity
        assertEquals(CreateAppointmentActivity::class.java.name, open.component?.className)
        assertFalse(open.getBooleanExtra("CREATE_APPOINTMENT", true))
        assertEquals(f.appointments[0], open.getSerializableExtra("CREATE_APPOINTMENT_DATA"))

        // A touch anywhere reloads the list.
        cloud.addMeeting(SN, "临时", now + 240 * MIN, now + 250 * MIN, aid, host)
        // A single ACTION_DOWN dispatched to the activity triggers the reload, and the meeting
        // added 4 hours ahead brings the count to three.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        waitUntil { f.appointments.size == 3 }
    }

    @Test
    fun withoutATableAddingGoesThroughStateAnalysisToTheScanner() {
        signIn()
        home()
        // With no table stored, the empty text says no device is connected and the add button
        // leads to StateAnalysisActivity.
        assertEquals("暂未连接设备", text(R.id.tv_empty_tips))
        click(R.id.tv_add_appointment)
        val help = shadowOf(main).nextStartedActivity
        assertEquals(StateAnalysisActivity::class.java.name, help.component?.className)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val state = Robolectric.buildActivity(StateAnalysisActivity::class.java, help).setup().get()
        val button = state.findViewById<TextView>(R.id.bt_miss)
        assertEquals("扫码连接", button.text)
        button.performClick()
        assertTrue(state.isFinishing)
        val result = shadowOf(state)
        // The help screen's result is delivered to main by hand; with the permissions granted
        // above, main goes straight to the scanner.
        shadowOf(main).receiveResult(help, result.resultCode, result.resultIntent)
        waitUntil { true }
        assertEquals(ScanKitActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun offlineTableShowsTheErrorAndItsHelp() {
        linkedTable(online = false)
        home()
        // An offline table shows the status error, and tapping it opens the same help screen with
        // the not-online explanation.
        waitUntil { visible(R.id.tv_status_error) }
        click(R.id.tv_status_error)
        val help = shadowOf(main).nextStartedActivity
        val state = Robolectric.buildActivity(StateAnalysisActivity::class.java, help).setup().get()
        assertEquals("智能会议桌未联网", state.findViewById<TextView>(R.id.tv_empty_tips).text)
    }

    @Test
    fun newerPrivacyVersionAsksForConsentAgain() {
        signIn()
        // A stored version of 2 is below the published 3, so 3 is stored and the consent flag is
        // cleared so the user is asked again.
        defaultStore.encode("KV_PRIVACY_VERSION", 2)
        cloud.publishPrivacy("deli_smart_desk_android", 3, "新版隐私政策")
        home()
        waitUntil { defaultStore.decodeInt("KV_PRIVACY_VERSION", 0) == 3 }
        assertFalse(defaultStore.decodeBool("KV_ACCEPT_PRIVACY", true))
    }

    @Test
    fun firstPrivacyVersionIsOnlyStored() {
        signIn()
        // With no version stored before, the published version is only recorded and the earlier
        // consent stays in place.
        cloud.publishPrivacy("deli_smart_desk_android", 3, "隐私政策")
        home()
        waitUntil { defaultStore.decodeInt("KV_PRIVACY_VERSION", 0) == 3 }
        assertTrue(defaultStore.decodeBool("KV_ACCEPT_PRIVACY", false))
    }

    @Test
    fun upcomingMeetingNoticeShowsTheEarliestWithinTenMinutes() {
        val (aid, orgId) = linkedTable()
        val host = cloud.addMember(orgId, "李四", "13900139000", false)
        val now = System.currentTimeMillis()
        // Meetings start 30, 8 and 5 minutes ahead; the notice must pick the earliest start within
        // ten minutes, 更早 at 5, so 马上 at 8 loses and 晚些 at 30 is out of range.
        cloud.addMeeting(SN, "晚些", now + 30 * MIN, now + 40 * MIN, aid, host)
        cloud.addMeeting(SN, "马上", now + 8 * MIN, now + 9 * MIN, aid, host)
        cloud.addMeeting(SN, "更早", now + 5 * MIN, now + 6 * MIN, aid, host)
        val f = home()
        waitUntil { f.appointments.size == 3 }

        // The notice check runs when DownloadChangeEvent(true) is posted on EventBus after the
        // three meetings have loaded.
        EventBus.getDefault().post(DownloadChangeEvent(true))
        waitUntil { true }
        assertEquals("您有一场会议即将开始", text(R.id.tv_notify))
        assertEquals("更早", text(R.id.tv_notify_title))
        assertTrue(f.notifyExpanded)
        // The notice's add button collapses the expanded notice.
        click(R.id.tv_notify_add)
        assertFalse(f.notifyExpanded)
    }
}
