package com.valvotra.conferencephone.ui.record

import android.content.DialogInterface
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
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The records tab: the list by time or name, refresh, paging and deleting a record (jobs 35-36). */
class RecordsTest : AppTest() {

    private lateinit var main: MainActivity

    private fun recordsTab(): RecordFragment {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().single()
    }

    /** Ended meetings, one a day back from two days ago, created by the signed-in user; returns the account id. */
    private fun endedMeetings(vararg titles: String): String {
        val aid = signIn()
        val orgId = cloud.addCompany("甲公司", aid)
        cloud.addDevice("SN-REC", "会议桌一", orgId, true)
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
        assertEquals(listOf("B周会", "A评审", "C复盘"), f.records.map { it.title })

        main.findViewById<View>(R.id.tv_sort_name).performClick()
        waitUntil { f.records.map { it.title } == listOf("A评审", "B周会", "C复盘") }
        assertEquals(2, f.sortType)

        // Pull to refresh reloads page 1 in the chosen order.
        cloud.addMeeting("SN-REC", "0开场", System.currentTimeMillis() - 3 * 3_600_000, System.currentTimeMillis() - 2 * 3_600_000, aid, null)
        refresh(main.findViewById(R.id.srl_record))
        waitUntil { f.records.size == 4 }
        assertEquals("0开场", f.records[0].title)
    }

    @Test
    fun pagedByThirty() {
        endedMeetings(*Array(31) { "会议%02d".format(it) })
        val f = recordsTab()
        waitUntil { f.records.size == 30 }
        val list = main.findViewById<RecyclerView>(R.id.rlv_conference_his)
        list.scrollToPosition(29)
        waitUntil { f.records.size == 31 }
        assertEquals("会议30", f.records.last().title)
    }

    /** Pulls the list down as the user does: the layout's refresh listener runs. */
    private fun refresh(layout: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun longPressFirstRowAndConfirm() {
        val list = main.findViewById<RecyclerView>(R.id.rlv_conference_his)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("确认要删除该会议记录吗？删除后将无法恢复。\n\n", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { true }
    }

    @Test
    fun longPressDeletesTheLocalCopyAndTheServersRecord() {
        endedMeetings("周会", "评审")
        val f = recordsTab()
        waitUntil { f.records.size == 2 }
        val num = f.records[0].meeting_num
        val dao = ConferenceDatabase.getInstance(App.instance).conferenceHisDao()
        runBlocking { dao.insert(ConferenceHisData(num, "", 1L, 1L, 1L, 0L, "[]", "[]", "{}", "周会")) }
        val dir = File(App.instance.cacheDir, "record/$num/record_pcm").apply { mkdirs() }

        longPressFirstRowAndConfirm()
        assertEquals(listOf("评审"), f.records.map { it.title })
        waitUntil { !dir.parentFile!!.exists() && runBlocking { dao.queryByConferenceId(num) }.isEmpty() }
        // The server no longer lists it either.
        refresh(main.findViewById(R.id.srl_record))
        waitUntil { f.records.size == 1 }
        assertFalse(f.records.any { it.meeting_num == num })

        longPressFirstRowAndConfirm()
        assertTrue(f.records.isEmpty())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.g_empty).visibility)
    }
}
