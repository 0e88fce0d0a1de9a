package com.valvotra.conferencephone.binding

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valvotra.common.BR
import com.valvotra.common.binding.BaseBindingAdapter
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.appointment.AppointmentListData
import com.valvotra.conferencephone.model.org.OrgData
import com.valvotra.conferencephone.ui.record.AttendanceRecordsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** List rows bound through the app's own adapters (ListBindingAdapter / BaseBindingAdapter). */
class BindingRowsTest : AppTest() {

    /** Lets the main looper run its frames too (layout binds the rows) until [condition] holds. */
    private fun settle(condition: () -> Boolean = { true }) = waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun recordRowsShowTheirMeetingTakeChangesAndPassClicksToTheViewModel() {
        val aid = signIn()
        cloud.addDevice("SN-1", "一号桌", cloud.addCompany("测试企业", aid), true)
        val day = 24 * 3600_000L
        val start = System.currentTimeMillis() - day
        cloud.addMeeting("SN-1", "周会", start - day, start - day + 3600_000, aid, null)
        cloud.addMeeting("SN-1", "评审", start, start + 3600_000, aid, null)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        val list = main.findViewById<RecyclerView>(R.id.rlv_conference_his)
        settle { list.childCount == 2 }

        @Suppress("UNCHECKED_CAST")
        fun holder(i: Int) = list.findViewHolderForAdapterPosition(i) as BaseBindingAdapter.BindingHolder<AppointmentItemBinding>
        val row = holder(0)
        // Newest first: the tagged views show the title and the day; the id'd views are the binding's.
        assertEquals(listOf("评审", SimpleDateFormat("M月dd日").format(Date(start))), texts(row.itemView))
        assertSame(row.itemView.findViewById<View>(R.id.iv_record_his_icon), row.binding.ivIcon)
        assertSame(row.itemView.findViewById<View>(R.id.v_line), row.binding.vDivider)

        // A variable change is written on the main looper's next turn.
        row.binding.setVariable(BR.item, holder(1).binding.mAppointment)
        assertEquals("评审", texts(row.itemView)[0])
        settle()
        assertEquals("周会", texts(row.itemView)[0])

        // A tap goes to RecordFragmentViewModel, whose event opens the record's attendance page.
        row.itemView.performClick()
        settle()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(AttendanceRecordsActivity::class.java.name, next.component?.className)
        assertEquals("周会", (next.getSerializableExtra("ACTIVITY_ATTENDANCE_CONTACT_LIST") as AppointmentListData).title)
    }

    @Test
    fun aPageIsAskedForOnceWhenTheLastRowShowsAndShowsWhenItArrives() {
        val orgs = MutableList(20) { org(it) }
        val adapter = ListBindingAdapter<OrgData, OrgItemBinding>(orgs, R.layout.item_devices_company)
        adapter.setPageSize(20)
        var asked = 0
        adapter.setOnLoadMoreListener { asked++ }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = adapter
        val shown = { (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() }
        // The user's finger: scrolling goes only as far as the rows the list knows of.
        val scrollDown = { list.scrollBy(0, 100_000); settle() }
        settle { shown() > 0 }
        assertEquals(0, asked)

        scrollDown()
        assertEquals(19, shown())
        assertEquals(1, asked)
        // One page at a time; a failed page is asked for again.
        adapter.notifyItemChanged(19); settle()
        assertEquals(1, asked)
        adapter.loadMoreFail()
        adapter.notifyItemChanged(19); settle()
        assertEquals(2, asked)

        // As the minutes' images do: the page is added to the list and only loadMoreComplete is told.
        orgs.addAll((20 until 40).map(::org))
        adapter.loadMoreComplete()
        scrollDown()
        assertEquals(39, shown())
        assertEquals(listOf("企业39"), texts(list.findViewHolderForAdapterPosition(39)!!.itemView))
        assertEquals(3, asked)

        orgs.addAll((40 until 45).map(::org))
        adapter.loadMoreEnd()
        scrollDown()
        assertEquals(44, shown())
        assertEquals(3, asked)
    }

    private fun org(i: Int) = OrgData(admin_id = "a", id = "org$i", mobile = "", name = "企业$i", region = "")
}
