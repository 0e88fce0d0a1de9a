/*
 * Drives CreateAppointmentActivity end to end against the cloud server. linkedTable signs in,
 * creates a company with a member to act as host and a device, and stores the org id and device
 * info; linkedTable must run before open so these values exist. open builds the screen in create
 * or edit mode. Input is made by setting text, by posting ContactsSelectEvent on EventBus in place
 * of the contacts screen, and by confirming wheel dialogs. Results are checked through toasts, the
 * activity result and the meetings the repository reads back from the server.
 */
package com.valvotra.conferencephone.ui.appointment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.encodeJson
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.event.ContactsSelectEvent
import com.valvotra.conferencephone.model.appointment.AppointmentListData
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.valvotra.conferencephone.model.mine.ContactsData
import com.valvotra.conferencephone.ui.mine.ContactsActivity
import com.weigan.loopview.LoopView
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Reserving, editing and cancelling a meeting on the linked table. */
class CreateAppointmentTest : AppTest() {

    /**
     * One serial shared by addDevice, the stored QrCodeData and the meeting query, so all three
     * refer to the same table.
     */
    private val sn = "SN-ROOM-1"
    private lateinit var aid: String
    private lateinit var orgId: String
    private lateinit var host: String
    /**
     * Replaced on each open call; view, tap and pick always act on the most recently opened
     * screen.
     */
    private lateinit var screen: CreateAppointmentActivity

    private fun linkedTable(online: Boolean = true) {
        aid = signIn()
        orgId = cloud.addCompany("甲公司", aid)
        host = cloud.addMember(orgId, "李四", "13900139000", false)
        cloud.addDevice(sn, "会议桌一", orgId, online)
        defaultStore.encode("KV_LOGIN_ORG_ID", orgId)
        // Storing this QrCodeData marks the table as linked on this phone; the null last field
        // means no meeting details are attached.
        defaultStore.encodeJson("KV_DEVICE_INFO", QrCodeData("QRCODE_SN", sn, "会议桌一", null))
    }

    private fun open(create: Boolean, data: AppointmentListData? = null) {
        val intent = Intent(RuntimeEnvironment.getApplication(), CreateAppointmentActivity::class.java)
            .putExtra("CREATE_APPOINTMENT", create).putExtra("CREATE_APPOINTMENT_DATA", data)
        screen = Robolectric.buildActivity(CreateAppointmentActivity::class.java, intent).setup().get()
        // waitUntil with a condition of true still idles the main looper once, so work the screen
        // posted during setup has run before the test reads its views; tap and pick rely on the
        // same step.
        waitUntil { true }
    }

    private fun <V : View> view(id: Int): V = screen.findViewById(id)

    private fun tap(id: Int): String? {
        // Toasts are reset first so the returned text belongs to this tap, or is null when the tap
        // raised no toast.
        ShadowToast.reset()
        view<View>(id).performClick()
        waitUntil { true }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Opens a wheel dialog, turns [wheel] to [index] (or leaves its preset) and confirms. */
    private fun pick(id: Int, tag: String, wheel: Int, index: Int? = null) {
        tap(id)
        // The dialog fragment is found by the tag it was shown under; requireView throws if the
        // dialog's view does not exist yet.
        val dialog = (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
        // With a null index the wheel keeps its preset position and that choice is confirmed,
        // which the missing-fields test relies on.
        index?.let { dialog.findViewById<LoopView>(wheel).setInitPosition(it) }
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        waitUntil { true }
    }

    /**
     * Only id and nickname matter to the screen here; the id text must be numeric, since toLong
     * throws on anything else.
     */
    private fun member(id: String, name: String) = ContactsData("", id = id.toLong(), nickname = name)

    /**
     * Reads the table's meetings straight from the repository over a range wide enough for any
     * meeting these tests add, so the checks see what the server stored rather than what the
     * screen shows.
     */
    private fun meetings() = runBlocking {
        GlobalContext.get().get<AppointmentRepository>().getAppointmentListData(
            mapOf("device_sn" to sn, "org_id" to orgId, "start_time" to "0", "end_time" to "9999999999999", "page" to "1", "size" to "50")
        )
    }.rows

    @Test
    fun reservesAMeeting() {
        linkedTable()
        val guest = cloud.addMember(orgId, "赵六", "13700137000", false)
        open(create = true)
        // The add request also needs the table online, so the test waits until the screen has
        // learned the device status.
        waitUntil { screen.deviceOnline }
        assertEquals("会议桌一", view<TextView>(R.id.tv_room_status).text)

        view<EditText>(R.id.et_title).setText("周会")
        tap(R.id.tv_host_people_select)
        assertEquals(ContactsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // true marks the host selection and false the participants, which come back below as
        // reserve_member and participant_list.
        EventBus.getDefault().post(ContactsSelectEvent(true, listOf(member(host, "李四"))))
        EventBus.getDefault().post(ContactsSelectEvent(false, listOf(member(guest, "赵六"))))
        // Day index 1, then duration index 2, which gives 90 minutes: the label reads 1小时30分钟 and
        // end minus start is 90 × 60,000 = 5,400,000 ms.
        pick(R.id.tv_start_time_select_new, "StartTimeSelectionDialogFragment", R.id.lv_day, 1)
        pick(R.id.tv_ent_time_select_new, "TimeDurationDialogFragment", R.id.lv_duration, 2)
        assertEquals("1小时30分钟", view<TextView>(R.id.tv_ent_time_select_new).text)
        assertTrue(view<View>(R.id.bt_appointment_add).isEnabled)

        tap(R.id.bt_appointment_add)
        waitUntil { screen.isFinishing }
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val m = meetings().single()
        // duration is stored as minutes in text, and start_time and end_time must equal the values
        // the screen itself computed.
        assertEquals(listOf("周会", "90", screen.startTime, screen.endTime, aid, host, listOf(guest)),
            listOf(m.title, m.duration, m.start_time, m.end_time, m.meeting_creator_id, m.reserve_member.id, m.participant_list.map { it.id.toString() }))
        assertEquals(90 * 60_000L, screen.endTime.toLong() - screen.startTime.toLong())
    }

    @Test
    fun eachMissingFieldAndAnOfflineTableIsExplained() {
        linkedTable(online = false)
        open(create = true)
        waitUntil { view<TextView>(R.id.tv_room_tips).visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.conference_not_online_timing), view<TextView>(R.id.tv_room_tips).text)

        // On an offline table each tap reports only the first missing field, so filling one field
        // per step walks through every message in order.
        assertEquals("请填写会议主题", tap(R.id.bt_appointment_add))
        view<EditText>(R.id.et_title).setText("周会")
        assertEquals("请选择预约人", tap(R.id.bt_appointment_add))
        EventBus.getDefault().post(ContactsSelectEvent(true, listOf(member(host, "李四"))))
        assertEquals("请选择开始时间", tap(R.id.bt_appointment_add))
        pick(R.id.tv_start_time_select_new, "StartTimeSelectionDialogFragment", R.id.lv_day)
        assertEquals("请选择会议时长", tap(R.id.bt_appointment_add))
        pick(R.id.tv_ent_time_select_new, "TimeDurationDialogFragment", R.id.lv_duration)
        // With every field filled, the offline table is the only check left; the add button is
        // then disabled and no meeting reaches the server.
        assertEquals("会议桌连接状态异常", tap(R.id.bt_appointment_add))
        assertFalse(view<View>(R.id.bt_appointment_add).isEnabled)
        assertTrue(meetings().isEmpty())

        // The pickers need a linked table.
        defaultStore.remove("KV_DEVICE_INFO")
        // With the link removed, the host picker refuses with a toast instead of opening the
        // contacts screen.
        assertEquals("请扫描会议桌二维码进行关联", tap(R.id.tv_host_people_select))
    }

    @Test
    fun theCreatorEditsThenCancelsAMeeting() {
        linkedTable()
        val now = System.currentTimeMillis()
        cloud.addMeeting(sn, "别人的会", now + 300 * 60_000L, now + 360 * 60_000L, "someone", host)
        cloud.addMeeting(sn, "周会", now + 120 * 60_000L, now + 180 * 60_000L, aid, host)
        // One meeting has a creator id other than the signed-in account; partition splits the two
        // by meeting_creator_id.
        val (mine, others) = meetings().partition { it.meeting_creator_id == aid }

        open(create = false, data = others.single())
        // A meeting the user did not create opens without the edit action.
        assertEquals(View.GONE, view<View>(R.id.toolbar_update).visibility)

        open(create = false, data = mine.single())
        assertEquals("周会", view<EditText>(R.id.et_title).text.toString())
        // The creator's meeting opens filled in; its 120 to 180 minute slot is a 60-minute length,
        // shown as 1小时.
        assertEquals("1小时", view<TextView>(R.id.tv_ent_time_select_new).text)
        tap(R.id.toolbar_update)
        view<EditText>(R.id.et_title).setText("周会（改）")
        // Duration index 3 gives 120 minutes, checked below as "120", while the start time stays
        // as it was.
        pick(R.id.tv_ent_time_select_new, "TimeDurationDialogFragment", R.id.lv_duration, 3)
        // Saving also needs the table online, so the status is awaited before toolbar_sure is
        // tapped.
        waitUntil { screen.deviceOnline }
        tap(R.id.toolbar_sure)
        waitUntil { ShadowToast.getTextOfLatestToast() == "更新成功" }
        val edited = meetings().single { it.id == mine.single().id }
        assertEquals(listOf("周会（改）", "120", mine.single().start_time), listOf(edited.title, edited.duration, edited.start_time))

        tap(R.id.toolbar_update)
        // In edit mode the add button becomes the cancel button; cancelling removes only this
        // meeting and leaves the other creator's.
        assertEquals("取消预约", view<TextView>(R.id.bt_appointment_add).text)
        tap(R.id.bt_appointment_add)
        waitUntil { screen.isFinishing }
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(listOf("别人的会"), meetings().map { it.title })
    }
}
