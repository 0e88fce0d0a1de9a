/*
 * Robolectric tests of the phone's link to the conference table double that TableLinkTest
 * supplies. The user signs in, the double starts, and MainActivity is built. The
 * AppointmentViewModel is then pulled from the home fragment's ViewModelStore and the test waits
 * until both sides report the link. One test sends completed-meeting notices from the table and
 * checks which of them reach the notice card. The other drops the link and waits for it to come
 * back.
 */
package com.valvotra.conferencetv.socket

import com.google.gson.Gson
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.TableLinkTest
import com.valvotra.conferencephone.model.appointment.NotificationMsgData
import com.valvotra.conferencephone.ui.appointment.AppointmentFragment
import com.valvotra.conferencephone.ui.appointment.AppointmentViewModel
import com.valvotra.conferencephone.ui.appointment.ConferenceReservationActivity
import kotlinx.android.synthetic.main.fragment_appointment.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The link to the conference table; the minutes over it: MinutesTest. */
class SocketLinkTest : TableLinkTest() {

    /**
     * Holds the id signIn returns; a notice lists it among its people to address the signed-in
     * user.
     */
    private var aid = ""

    /** The signed-in home tab with the table announcing itself; returns once they are linked. */
    private fun linkedHomeTab(): Pair<AppointmentFragment, AppointmentViewModel> {
        aid = signIn()
        table.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<AppointmentFragment>().single()
        val store = home.viewModelStore
        // The store is read key by key because the view model is not reachable otherwise here;
        // single() fails on none or several.
        val vm = store.keys().mapNotNull { store[it] }.filterIsInstance<AppointmentViewModel>().single()
        // Both sides are awaited, the app's success message and the double's own isLinked, so
        // neither end is still connecting when the test goes on.
        waitUntil { vm.onMessage.value == "与平板端连接成功" && table.isLinked }
        return home to vm
    }

    /**
     * The notice names this double's port, and the people array is JSON-encoded again into one
     * string field of the outer JSON.
     */
    private fun notice(title: String, vararg people: String) = Gson().toJson(
        NotificationMsgData("1700000000000", "m1", "SN1", "127.0.0.1", "${table.port}", "会议桌", 1700000000000,
            title, "张三", "10:00", "30", "", Gson().toJson(people))
    )

    @Test
    fun findsTableAndItsNoticeReachesTheNoticeCard() {
        val (home, vm) = linkedHomeTab()

        table.notifyConferenceComplete(notice("他人的会议", "someone-else"))
        waitUntil { vm.onNotificationMsg.value?.title == "他人的会议" }
        // The view model received the notice (previous wait), yet the card keeps its text, so the
        // filtering by person sits between view model and card.
        assertNotEquals("他人的会议", home.tv_notify_title.text.toString())

        // Adding the signed-in id to the people is what lets this notice through to the card.
        table.notifyConferenceComplete(notice("项目周会", "someone-else", aid))
        waitUntil { home.tv_notify_title.text.toString() == "项目周会" }
        assertEquals("您有一场会议记录可下载", home.tv_notify.text.toString())
        assertEquals("立即下载", home.tv_notify_add.text.toString())
        home.tv_notify_add.performClick()
        assertEquals(
            ConferenceReservationActivity::class.java.name,
            shadowOf(home.requireActivity()).nextStartedActivity.component?.className
        )
    }

    @Test
    fun droppedLinkIsReportedAndTheTableIsFoundAgain() {
        val (_, vm) = linkedHomeTab()
        table.dropLink()
        waitUntil { vm.onMessage.value == "与平板端断开连接" }
        // Nothing in the test relinks; the second wait passes only if the app finds the table
        // again by itself.
        waitUntil { vm.onMessage.value == "与平板端连接成功" && table.isLinked }
    }
}
