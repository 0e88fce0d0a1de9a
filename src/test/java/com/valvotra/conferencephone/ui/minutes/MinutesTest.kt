/*
 * These tests cover meeting minutes, using TableLinkTest's signed-in cloud and its
 * conference-table fake. The minutesZip helper builds an in-memory package in the table's layout,
 * holding a timeline, a transcript, images and PCM audio. Two tests take this package the full
 * way. The table serves it, ConferenceReservationActivity downloads it, and background work
 * unpacks it into the cache, stores a Room row and converts the audio to WAV. openStoredMinutes
 * skips the download: it rebuilds the same files and row directly, then opens
 * MinutesOfMeetingActivity. The playback, search and image tests build on that. The later helper
 * advances the main looper's clock so the screens' delayed posts run.
 */
package com.valvotra.conferencephone.ui.minutes

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valvotra.conference.room.ConferenceDatabase
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.TableLinkTest
import com.valvotra.conferencephone.model.appointment.AppointmentPeopleData
import com.valvotra.conferencephone.model.appointment.NotificationMsgData
import com.valvotra.conferencephone.model.screen.FlagRecoverData
import com.valvotra.conferencephone.model.screen.TimeLineRecoverAllData
import com.valvotra.conferencephone.model.screen.TimeLineRecoverData
import com.valvotra.conferencephone.room.ConferenceHisData
import com.valvotra.conferencephone.ui.appointment.ConferenceReservationActivity
import com.valvotra.conferencephone.ui.record.AttendanceRecordsActivity
import com.valvotra.conferencephone.ui.record.RecordFragment
import com.valvotra.conferencephone.utils.WavConverter
import com.valvotra.conferencephone.utils.ZipExtractor
import com.valvotra.imageshow.ImagePreviewActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.Random
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

/** Meeting minutes: the record's detail, the download from the table, playback and search. */
class MinutesTest : TableLinkTest() {

    /** The meeting's timeline: one minute, a question flag at 0:12 and a keypad flag at 0:40. */
    private fun timeline(cid: String, start: Long) = TimeLineRecoverAllData(
        start, 60_000, start + 60_000, 0,
        mutableListOf(FlagRecoverData(1, 0.2, 0.01, start + 12_000, 0), FlagRecoverData(5, 0.6, 0.01, start + 40_000, 0)),
        mutableListOf(TimeLineRecoverData(1, 0, start, false, 1.0, 0f)),
        AppointmentPeopleData(meetingNum = cid, title = "周会")
    )

    /** A minutes package as the table makes it: timeline, transcript, two images and 60 s of 16 kHz mono PCM. */
    private fun minutesZip(cid: String, start: Long): ByteArray {
        // A blank 4×4 RGB image, encoded once and reused for both image entries.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        return ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip ->
                fun entry(name: String, data: ByteArray) = zip.run { putNextEntry(ZipEntry(name)); write(data) }
                // The timeline JSON holds the flags and meeting data that timeline() builds for
                // this start time.
                entry("record_text/timeLineJson.json", Gson().toJson(timeline(cid, start)).toByteArray())
                // Each transcript line is start-------end-------text, in epoch milliseconds; two
                // of the three lines contain 预算, which the search test relies on.
                entry("record_text/AudioCTE$start.txt", listOf(
                    "${start + 1_000}-------${start + 9_000}-------大家好，开始周会",
                    "${start + 10_000}-------${start + 30_000}-------预算需要再确认",
                    "${start + 31_000}-------${start + 59_000}-------预算下周定稿"
                ).joinToString("\n").toByteArray())
                // Image file names are their capture times, 11 s and 50 s after the start.
                entry("record_img/${start + 11_000}.png", png)
                entry("record_img/${start + 50_000}.png", png)
                // 5 s of noise (several chunks) and 55 s of silence
                entry("record_pcm/$start.pcm", ByteArray(60 * 32_000).also { Random(1).nextBytes(it); it.fill(0, 5 * 32_000) })
            }
        }.toByteArray()
    }

    /** The minutes of meeting [cid] as a download leaves them, opened from their stored row. */
    private fun openStoredMinutes(cid: String = "1700000000123", start: Long = 1_700_000_000_000): MinutesOfMeetingActivity {
        // This is the same cache path the download uses, record/<cid>, so the screen finds the
        // files where a real download leaves them.
        val dir = File(App.instance.cacheDir, "record/$cid").apply { mkdirs() }
        // The zip sits beside the folder as <cid>.zip, as it does after a download.
        val zip = File(dir.parentFile, "$cid.zip").apply { writeBytes(minutesZip(cid, start)) }
        ZipExtractor.extractZip(zip.path, dir.path)
        // The settings 16000 Hz, 1 channel and 16 bits match the PCM made by minutesZip: 32,000
        // bytes per second.
        WavConverter.copyAsWav("$dir/record_pcm/$start.pcm", "$dir/record_pcm/$start.wav", 16000, 1, 16)
        val t = timeline(cid, start)
        // The flags, timeline segments and meeting data are stored as JSON strings, as the Room
        // row keeps them.
        val row = ConferenceHisData(cid, "", start, t.conferenceDurationTime, t.conferenceBreakOffTime, 0, Gson().toJson(t.flagList),
            Gson().toJson(t.timeLineList), Gson().toJson(t.appointmentData), "周会")
        // The row reaches the screen as the "TimeLineData" extra; setup() runs its lifecycle up to
        // resume.
        return Robolectric.buildActivity(MinutesOfMeetingActivity::class.java, Intent().putExtra("TimeLineData", row)).setup().get()
    }

    /** Lets the app's clock run on a little: its delays and delayed posts fall due. */
    private fun later(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun minutesAreDownloadedFromTheTableStoredAndOpened() {
        val aid = signIn()
        val orgId = cloud.addCompany("甲公司", aid)
        cloud.addDevice("SN-MIN", "会议桌一", orgId, true)
        val now = System.currentTimeMillis()
        // The meeting ran from two hours ago to one hour ago, so the record list shows it as past.
        cloud.addMeeting("SN-MIN", "周会", now - 7_200_000, now - 3_600_000, aid, null)
        table.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val records = main.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().single()
        // Both must hold: the record fragment has loaded the one meeting, and the table fake has
        // connected.
        waitUntil { records.records.size == 1 && table.isLinked }
        val cid = records.records[0].meeting_num
        // The recording starts 7,000,000 ms ago, which falls inside the meeting's window.
        val start = now - 7_000_000
        table.serveMinutes(cid, minutesZip(cid, start))

        // The record's detail: no local copy, the table is linked, so it offers the download.
        val detail = Robolectric.buildActivity(AttendanceRecordsActivity::class.java,
            Intent().putExtra("ACTIVITY_ATTENDANCE_CONTACT_LIST", records.records[0])).setup().get()
        val button = detail.findViewById<TextView>(R.id.bt_attendance)
        // The button shows the download text only because no local copy exists and the table is
        // linked.
        waitUntil { button.text == "下载会议记录" }
        button.performClick()
        val download = shadowOf(detail).nextStartedActivity
        assertEquals(ConferenceReservationActivity::class.java.name, download.component?.className)

        val screen = Robolectric.buildActivity(ConferenceReservationActivity::class.java, download).setup().get()
        val info = screen.findViewById<TextView>(R.id.bt_info)
        assertEquals("下载中", info.text)
        // later() runs inside the condition, so each check advances the clock 200 ms and lets the
        // chunked transfer move on.
        waitUntil { later(); info.text == "完成" }
        // The acks must be exactly 0, 1, 2 and so on: each chunk is acknowledged once, in order,
        // with none skipped.
        assertEquals((0 until table.acks.size).toList(), table.acks)
        assertTrue(table.acks.size > 1)

        // Stored in the background: unzipped, the zip gone, the timeline in Room, the PCM as WAV.
        val dao = ConferenceDatabase.getInstance(App.instance).conferenceHisDao()
        // The DAO query is a suspend call, so runBlocking runs it from the test thread while the
        // storing happens in the background.
        waitUntil { runBlocking { dao.queryByConferenceId(cid) }.isNotEmpty() }
        assertEquals("周会", runBlocking { dao.queryByConferenceId(cid) }.single().title)
        val dir = File(App.instance.cacheDir, "record/$cid")
        // The zip is deleted once it has been extracted.
        assertFalse(File(dir.parentFile, "$cid.zip").exists())
        val wav = File(dir, "record_pcm/$start.wav")
        // The expected size is a 44-byte WAV header plus 1,920,000 bytes of audio (16,000 samples
        // × 2 bytes × 60 s).
        waitUntil { wav.length() == 44L + 60 * 32_000 }

        info.performClick()
        var minutes: Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is captured in minutes the
        // moment it appears.
        waitUntil { shadowOf(screen).nextStartedActivity?.also { minutes = it } != null }
        assertEquals(MinutesOfMeetingActivity::class.java.name, minutes!!.component?.className)
        val player = Robolectric.buildActivity(MinutesOfMeetingActivity::class.java, minutes).setup().get()
        val end = player.findViewById<TextView>(R.id.tv_play_time_end)
        // "01:00" is the end time of the 60 s recording.
        waitUntil { later(); end.text == "01:00" }
    }

    @Test
    fun downloadFailsWithoutTheLinkOrThePackageAndIsRetried() {
        signIn()
        val cid = "1700000000777"
        // The meeting id is not served by the table until later in the test.
        val notice = NotificationMsgData(cid, "m1", "SN-MIN", "", "", "会议桌一", 1_700_000_000_000, "周会", "张三", "10:00", "30", "", "[]")
        fun downloadScreen() = Robolectric.buildActivity(ConferenceReservationActivity::class.java, Intent()
            .putExtra("ConferencereseRvationData", notice).putExtra("ACTIVITY_ATTENDANCE_DOWNLOAD", true)).setup().get()

        // No link to the table: it fails at once.
        val offline = downloadScreen()
        // With no table link, the screen fails during setup and offers a retry.
        assertEquals("重新下载", offline.findViewById<TextView>(R.id.bt_info).text)
        assertEquals("下载失败", offline.findViewById<TextView>(R.id.tv_tips_status).text)

        // Linked, but the table has no such package: its notice is the reason shown.
        table.start()
        // Building MainActivity is what brings up the table link the test waits for.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { table.isLinked }
        val screen = downloadScreen()
        val info = screen.findViewById<TextView>(R.id.bt_info)
        waitUntil { info.text == "重新下载" }
        // The toast shows the table's own reason for the failure.
        assertEquals("下载失败，未找到会议记录", ShadowToast.getTextOfLatestToast())

        // Retried once the table has it: the request goes out 2 s later.
        table.serveMinutes(cid, minutesZip(cid, 1_700_000_000_000))
        info.performClick()
        // The text switches back to "下载中" as soon as the retry is tapped.
        assertEquals("下载中", info.text)
        waitUntil { later(); info.text == "完成" }
    }

    @Test
    fun playbackPositionMovesSkipsAndSeeks() {
        val screen = openStoredMinutes()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        // The end time appears once the player has loaded the 60 s WAV.
        waitUntil { later(); text(R.id.tv_play_time_end) == "01:00" }
        assertEquals("00:00", text(R.id.tv_play_time_start))

        screen.findViewById<View>(R.id.iv_minutes_start).performClick()
        // Twenty seconds on the looper clock move playback to 00:20.
        later(20_000)
        waitUntil { text(R.id.tv_play_time_start) == "00:20" }
        assertEquals("00:20/01:00", text(R.id.tv_minutes_time))
        // The seek bar appears to count in thousandths: 20 s of 60 s is 333.3, shown as 333.
        assertEquals(333, screen.findViewById<SeekBar>(R.id.pb_play).progress)

        // Skip forward adds 15 s (00:20 to 00:35), and reverse takes the same 15 s back.
        screen.findViewById<View>(R.id.iv_play_speed).performClick()
        waitUntil { text(R.id.tv_play_time_start) == "00:35" }
        screen.findViewById<View>(R.id.iv_play_reverse).performClick()
        waitUntil { text(R.id.tv_play_time_start) == "00:20" }

        val bar = screen.findViewById<SeekBar>(R.id.pb_play)
        // 750 of 1000 is 45 s of the 60 s recording.
        bar.progress = 750
        // Setting progress from code does not call onStopTrackingTouch, so the listener is called
        // by hand to make the seek happen.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        waitUntil { text(R.id.tv_play_time_start) == "00:45" }

        // Paused, the position holds while time passes; played again, it goes on from there.
        val play = screen.findViewById<View>(R.id.iv_minutes_start)
        play.performClick()
        waitUntil { screen.findViewById<CheckBox>(R.id.cb_play).isChecked }
        later(5_000)
        play.performClick()
        // This real-time pause lets the resumed player run briefly before the checkbox state and
        // position are checked.
        Thread.sleep(1_500)
        waitUntil { !screen.findViewById<CheckBox>(R.id.cb_play).isChecked }
        assertEquals("00:45", text(R.id.tv_play_time_start))
    }

    @Test
    fun transcriptSearchFindsMatchesOrSaysThereAreNone() {
        val screen = openStoredMinutes()
        val texts = screen.findViewById<RecyclerView>(R.id.rlv_minutes_text)
        // Three lines, one per transcript line in the package.
        waitUntil { texts.adapter!!.itemCount == 3 }
        val search = screen.findViewById<EditText>(R.id.et_search)
        val index = screen.findViewById<TextView>(R.id.tv_search_tools_index)
        fun find(query: String) {
            search.setText(query)
            // The search runs on the IME search action, not on each text change.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            later()
        }

        find("预算")
        // Two lines match 预算, and the first one is selected.
        assertEquals("1/2", index.text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.g_search_tools).visibility)
        screen.findViewById<View>(R.id.iv_search_tools_right).performClick()
        assertEquals("2/2", index.text.toString())
        screen.findViewById<View>(R.id.iv_search_tools_right).performClick()
        // Stepping right from the last match wraps around to the first.
        assertEquals("1/2", index.text.toString())

        find("会议室")
        assertEquals("没有找到匹配的信息", ShadowToast.getTextOfLatestToast())
        // With no match, the index text is cleared and the search tools are hidden.
        assertEquals("", index.text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.g_search_tools).visibility)

        // The toast is reset so the check below proves an empty query shows no toast at all.
        ShadowToast.reset()
        find("")
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun imagesCountTheirFlagsAndOpenThePreviewAndTheFlagTools() {
        val screen = openStoredMinutes()
        val flagged = screen.findViewById<TextView>(R.id.cb_minute_tab_image_flag)
        // Both images count toward "全部图片", but only one counts as flagged.
        waitUntil { later(); flagged.text == "标记图片(1)" }
        assertEquals("全部图片(2)", screen.findViewById<TextView>(R.id.cb_minute_tab_image_all).text)

        val images = screen.findViewById<RecyclerView>(R.id.rlv_minutes_img)
        waitUntil { images.findViewHolderForAdapterPosition(1) != null }
        // The second image is tapped, so the preview is expected to open at index 1.
        images.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil { true }
        val preview = shadowOf(screen).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, preview.component?.className)
        assertEquals(1, preview.getIntExtra("imageshow.index", -1))

        // The first flag stands at the carousel's centre: a tap on it opens the flag tools.
        val flags = screen.findViewById<RecyclerView>(R.id.rlv_minutes_flag)
        waitUntil { flags.findViewHolderForAdapterPosition(0) != null }
        flags.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        later()
        // flagExpanded is the screen's own state; tapping the centred first flag turns it on.
        assertTrue(screen.flagExpanded)
    }
}
