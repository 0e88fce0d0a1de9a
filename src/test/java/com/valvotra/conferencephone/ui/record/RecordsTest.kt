/*
 * Drives the records tab of MainActivity under Robolectric against the test cloud from AppTest.
 * Each test seeds the account, company, device and meetings before it builds the activity, because
 * the RecordFragment starts loading as soon as setup runs. Results are read from the fragment's
 * records list, which is polled with waitUntil until the asynchronous loads settle. The tests
 * cover the time and name orders, pull-to-refresh, loading a second page, deleting by long press
 * (local database row, cached folder and the server's record) and the detail screen opened by
 * tapping a row.
 */
package com.valvotra.conferencephone.ui.record

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import com.valvotra.conference.room.ConferenceDatabase
import com.valvotra.conferencephone.room.ConferenceHisData
import com.valvotra.conferencephone.ui.appointment.AppointmentRepository
import com.valvotra.conferencephone.ui.minutes.MinutesOfMeetingActivity
import com.valvotra.conferencephone.view.banner.LoopPagerAdapter
import com.valvotra.conferencephone.view.banner.RollViewPager
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The records tab: the list by time or name, refresh, paging, deleting a record, and a record's detail. */
class RecordsTest : AppTest() {

    /**
     * Assigned only by recordsTab, so a test must call recordsTab before it reads views through
     * this field, or the lateinit access throws.
     */
    private lateinit var main: MainActivity

    private fun recordsTab(): RecordFragment {
        // setup() takes the activity through create, start and resume, so the tab's first load is
        // already under way when the fragment is returned; single() throws unless exactly one
        // RecordFragment is attached.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().single()
    }

    /** Ended meetings, one a day back from two days ago, created by the signed-in user; returns the account id. */
    private fun endedMeetings(vararg titles: String): String {
        val aid = signIn()
        val orgId = cloud.addCompany("甲公司", aid)
        cloud.addDevice("SN-REC", "会议桌一", orgId, true)
        // One day is 86,400,000 ms. Meeting i starts i + 2 days back and lasts one hour, so
        // titles[0] starts two days back and titles[2] four days back, and the first title is the
        // newest.
        val day = 24 * 3_600_000L
        val now = System.currentTimeMillis()
        titles.forEachIndexed { i, t -> cloud.addMeeting("SN-REC", t, now - (i + 2) * day, now - (i + 2) * day + 3_600_000, aid, null) }
        return aid
    }

    @Test
    fun listedByTimeOrNameAndRefreshed() {
        val aid = endedMeetings("B周会", "A评审", "C复盘")
        val f = recordsTab()
        waitUntil { f.records.size == 3 }
        // The time order is newest first, which here is the order the titles were passed in.
        assertEquals(listOf("B周会", "A评审", "C复盘"), f.records.map { it.title })

        main.findViewById<View>(R.id.tv_sort_name).performClick()
        // Tapping the name sort reorders the list by title; it is polled because the reload is
        // asynchronous.
        waitUntil { f.records.map { it.title } == listOf("A评审", "B周会", "C复盘") }
        assertEquals(2, f.sortType)

        // Pull to refresh reloads page 1 in the chosen order.
        cloud.addMeeting("SN-REC", "0开场", System.currentTimeMillis() - 3 * 3_600_000, System.currentTimeMillis() - 2 * 3_600_000, aid, null)
        refresh(main.findViewById(R.id.srl_record))
        waitUntil { f.records.size == 4 }
        // The new meeting began three hours ago and its title starts with 0, so it comes first
        // under either order.
        assertEquals("0开场", f.records[0].title)
    }

    @Test
    fun pagedByThirty() {
        // %02d gives 31 zero-padded titles from 会议00 to 会议30. 会议00 is the newest and 会议30, 32 days
        // back, the oldest, so a 30-row first page leaves exactly 会议30 for page 2.
        endedMeetings(*Array(31) { "会议%02d".format(it) })
        val f = recordsTab()
        waitUntil { f.records.size == 30 }
        val list = main.findViewById<RecyclerView>(R.id.rlv_conference_his)
        // Scrolling to the last loaded row is what asks for the next page.
        list.scrollToPosition(29)
        waitUntil { f.records.size == 31 }
        assertEquals("会议30", f.records.last().title)
    }

    /** Pulls the list down as the user does: the layout's refresh listener runs. */
    private fun refresh(layout: SwipeRefreshLayout) {
        // Reads the layout's private listener field and calls it directly, because
        // setRefreshing(true) only shows the spinner and does not notify the listener.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun longPressFirstRowAndConfirm() {
        val list = main.findViewById<RecyclerView>(R.id.rlv_conference_his)
        // A view holder exists only after the list has laid out its rows, so the long press has to
        // wait for it.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The confirmation text is compared exactly, including its two trailing newlines.
        assertEquals("确认要删除该会议记录吗？删除后将无法恢复。\n\n", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Advances the main looper's clock by 100 ms, so work posted by the positive click
        // (including work delayed up to that time) runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun longPressDeletesTheLocalCopyAndTheServersRecord() {
        val aid = endedMeetings("周会", "评审")
        val f = recordsTab()
        waitUntil { f.records.size == 2 }
        // Row 0 is the newest meeting, 周会.
        val num = f.records[0].meeting_num
        val dao = ConferenceDatabase.getInstance(App.instance).conferenceHisDao()
        // Only the meeting number and title matter here; the row gives the deletion a local copy
        // to remove.
        runBlocking { dao.insert(ConferenceHisData(num, "", 1L, 1L, 1L, 0L, "[]", "[]", "{}", "周会")) }
        // Only record_pcm is created, but the wait below requires its parent record/<num> to be
        // gone, so the deletion must remove the meeting's whole folder.
        val dir = File(App.instance.cacheDir, "record/$num/record_pcm").apply { mkdirs() }

        longPressFirstRowAndConfirm()
        // Checked at once, with no wait: the row has already left the list before the local and
        // server cleanup are confirmed.
        assertEquals(listOf("评审"), f.records.map { it.title })
        waitUntil { !dir.parentFile!!.exists() && runBlocking { dao.queryByConferenceId(num) }.isEmpty() }
        // The server no longer lists it for this account either.
        val repository = GlobalContext.get().get<AppointmentRepository>()
        // Asks the server for page 1 of 30 rows for this account with order 1; it is polled
        // because the server deletion may finish later.
        val query = mapOf("order" to 1, "account_id" to aid, "page" to 1, "size" to 30)
        waitUntil { runBlocking { repository.getRecordListData(query) }.rows.map { it.title } == listOf("评审") }

        longPressFirstRowAndConfirm()
        assertTrue(f.records.isEmpty())
        // Deleting the last record empties the list, and the empty-state group is shown.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.g_empty).visibility)
    }

    /** A 90-minute meeting hosted by 李四 with 李四 and 王五; returns the detail screen opened by a tap on its row. */
    private fun detailOfAMeeting(prepare: (meetingNum: String) -> Unit = {}): AttendanceRecordsActivity {
        val aid = signIn()
        val orgId = cloud.addCompany("甲公司", aid)
        cloud.addDevice("SN-REC", "会议桌一", orgId, true)
        val li = cloud.addMember(orgId, "李四", "13900139001", false)
        val wang = cloud.addMember(orgId, "王五", "13900139002", false)
        // The meeting starts 48 hours back and lasts 90 × 60,000 = 5,400,000 ms, which the detail
        // screen shows as one hour and thirty minutes.
        val start = System.currentTimeMillis() - 48 * 3_600_000L
        // After the account id come the booker and then each attendee; this is why one member
        // appears twice, matching the booker and attendee labels asserted in the detail test.
        cloud.addMeeting("SN-REC", "周会", start, start + 90 * 60_000, aid, li, li, wang)
        val f = recordsTab()
        waitUntil { f.records.size == 1 }
        // prepare runs after the list has loaded but before the row is tapped, so any local data
        // it writes is in place when the detail screen reads it.
        prepare(f.records[0].meeting_num)
        val list = main.findViewById<RecyclerView>(R.id.rlv_conference_his)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { true }
        // nextStartedActivity returns the intent that the tap started and removes it from the
        // queue; building the detail screen from that intent keeps its extras.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AttendanceRecordsActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(AttendanceRecordsActivity::class.java, intent).setup().get()
    }

    /**
     * Returns a view's current text as a String for the label assertions.
     */
    private fun AttendanceRecordsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun detailWithoutLocalCopyOrTableLinkCannotDownload() {
        val detail = detailOfAMeeting()
        assertEquals("周会", detail.text(R.id.tv_attendance_name))
        assertEquals("会议室：会议桌一", detail.text(R.id.tv_attendance_room))
        assertEquals("预约人：李四", detail.text(R.id.tv_attendance_admin))
        assertEquals("会议时长：1小时30分钟", detail.text(R.id.tv_attendance_duration))
        assertEquals("参会人：李四、王五", detail.text(R.id.tv_attendance_people))
        val button = detail.findViewById<View>(R.id.bt_attendance)
        // Polled, because the button only settles into its disabled state after the screen has
        // finished looking for a local copy or a table link.
        waitUntil { !button.isEnabled }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_attendance_tips).visibility)

        detail.findViewById<View>(R.id.tv_attendance_people).performClick()
        val people = shadowOf(detail).nextStartedActivity
        assertEquals(AttendanceListActivity::class.java.name, people.component?.className)
        val list = Robolectric.buildActivity(AttendanceListActivity::class.java, people).setup().get()
        // The attendee label opens a list with one row per attendee, which is two for this
        // meeting.
        assertEquals(2, list.findViewById<RecyclerView>(R.id.rlv_attendance_list).adapter!!.itemCount)
    }

    @Test
    fun detailWithLocalCopyShowsItsImagesAndOpensTheMinutes() {
        val detail = detailOfAMeeting { num ->
            val dao = ConferenceDatabase.getInstance(App.instance).conferenceHisDao()
            runBlocking { dao.insert(ConferenceHisData(num, "", 1L, 1L, 1L, 0L, "[]", "[]", "{}", "周会")) }
            val images = File(App.instance.cacheDir, "record/$num/record_img").apply { mkdirs() }
            (1..4).forEach { File(images, "170000000000$it.png").writeBytes(ByteArray(8)) }
        }
        val button = detail.findViewById<TextView>(R.id.bt_attendance)
        // With a local copy present, the button offers to open the meeting record; this is polled
        // because the text changes after the local lookup.
        waitUntil { button.text == "查看会议记录" }
        val banner = detail.findViewById<RollViewPager>(R.id.rvp_head)
        waitUntil { banner.visibility == View.VISIBLE }
        assertEquals(3, (banner.adapter as LoopPagerAdapter).realCount)

        button.performClick()
        val minutes = shadowOf(detail).nextStartedActivity
        assertEquals(MinutesOfMeetingActivity::class.java.name, minutes.component?.className)
        // The minutes screen receives the local row, serialized under the TimeLineData extra, so
        // its title is the one that was inserted.
        assertEquals("周会", (minutes.getSerializableExtra("TimeLineData") as ConferenceHisData).title)
        // The detail screen finishes itself once it has started the minutes screen.
        assertTrue(detail.isFinishing)
    }
}
