package com.valvotra.conferencephone.ui.minutes

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.valvotra.conference.room.ConferenceDatabase
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.appointment.AppointmentPeopleData
import com.valvotra.conferencephone.model.screen.FlagRecoverData
import com.valvotra.conferencephone.model.screen.TimeLineRecoverAllData
import com.valvotra.conferencephone.model.screen.TimeLineRecoverData
import com.valvotra.conferencephone.room.ConferenceHisData
import com.valvotra.conferencephone.ui.appointment.ConferenceReservationActivity
import com.valvotra.conferencephone.ui.record.AttendanceRecordsActivity
import com.valvotra.conferencephone.ui.record.RecordFragment
import com.valvotra.conferencetv.socket.SocketClientManager
import com.valvotra.stub.table.ConferenceTable
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.DatagramSocket
import java.time.Duration
import java.util.Random
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

/** Meeting minutes: the record's detail, the download from the table, playback and search (jobs 37-39). */
class MinutesTest : AppTest() {

    private val table = ConferenceTable()

    @Before
    fun freshDiscoveryPort() {
        org.robolectric.shadows.ShadowLog.stream = System.out //DEBUG
        SocketClientManager.getInstance(App.instance).stopUdpConnection()
        System.setProperty("conference.tv.udp.port", DatagramSocket(0).use { it.localPort }.toString())
    }

    @After
    fun stopTable() {
        table.stop()
        SocketClientManager.getInstance(App.instance).stopUdpConnection()
    }

    /** A minutes package as the table makes it: timeline, transcript, two images and 5 s of 16 kHz mono PCM. */
    private fun minutesZip(cid: String, start: Long): ByteArray {
        val timeline = TimeLineRecoverAllData(
            start, 60_000, start + 60_000, 0,
            mutableListOf(FlagRecoverData(1, 0.2, 0.01, start + 12_000, 0), FlagRecoverData(5, 0.6, 0.01, start + 40_000, 0)),
            mutableListOf(TimeLineRecoverData(1, 0, start, false, 1.0, 0f)),
            AppointmentPeopleData(meetingNum = cid, title = "周会")
        )
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        return ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip ->
                fun entry(name: String, data: ByteArray) = zip.run { putNextEntry(ZipEntry(name)); write(data) }
                entry("record_text/timeLineJson.json", Gson().toJson(timeline).toByteArray())
                entry("record_text/AudioCTE$start.txt", listOf(
                    "${start + 1_000}-------${start + 9_000}-------大家好，开始周会",
                    "${start + 10_000}-------${start + 30_000}-------预算需要再确认",
                    "${start + 31_000}-------${start + 59_000}-------预算下周定稿"
                ).joinToString("\n").toByteArray())
                entry("record_img/${start + 11_000}.png", png)
                entry("record_img/${start + 41_000}.png", png)
                entry("record_pcm/$start.pcm", ByteArray(5 * 32_000).also(Random(1)::nextBytes))
            }
        }.toByteArray()
    }

    /** Lets the app's clock run on a little: its delays and delayed posts fall due. */
    private fun later(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun minutesAreDownloadedFromTheTableStoredAndOpened() {
        val aid = signIn()
        val orgId = cloud.addCompany("甲公司", aid)
        cloud.addDevice("SN-MIN", "会议桌一", orgId, true)
        val now = System.currentTimeMillis()
        cloud.addMeeting("SN-MIN", "周会", now - 7_200_000, now - 3_600_000, aid, null)
        table.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val records = main.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().single()
        waitUntil { records.records.size == 1 && table.isLinked }
        val cid = records.records[0].meeting_num
        val start = now - 7_000_000
        table.serveMinutes(cid, minutesZip(cid, start))

        // The record's detail: no local copy, the table is linked, so it offers the download.
        val detail = Robolectric.buildActivity(AttendanceRecordsActivity::class.java,
            Intent().putExtra("ACTIVITY_ATTENDANCE_CONTACT_LIST", records.records[0])).setup().get()
        val button = detail.findViewById<TextView>(R.id.bt_attendance)
        waitUntil { button.text == "下载会议记录" }
        button.performClick()
        val download = shadowOf(detail).nextStartedActivity
        assertEquals(ConferenceReservationActivity::class.java.name, download.component?.className)

        val screen = Robolectric.buildActivity(ConferenceReservationActivity::class.java, download).setup().get()
        val info = screen.findViewById<TextView>(R.id.bt_info)
        assertEquals("下载中", info.text)
        waitUntil { later(); info.text == "完成" }
        val dir = File(App.instance.cacheDir, "record/$cid")
        assertEquals(listOf(0, 1, 2, 3, 4), table.acks)
        assertFalse(File(dir.parentFile, "$cid.zip").exists())

        info.performClick()
        var minutes: Intent? = null
        waitUntil { shadowOf(screen).nextStartedActivity?.also { minutes = it } != null }
        assertEquals(MinutesOfMeetingActivity::class.java.name, minutes!!.component?.className)
        val stored = runBlocking { ConferenceDatabase.getInstance(App.instance).conferenceHisDao().queryByConferenceId(cid) }
        assertEquals(listOf("周会"), stored.map { it.title })
        val wav = File(dir, "record_pcm/$start.wav")
        waitUntil { wav.length() == 44L + 5 * 32_000 }

        val player = Robolectric.buildActivity(MinutesOfMeetingActivity::class.java, minutes).setup().get()
        val end = player.findViewById<TextView>(R.id.tv_play_time_end)
        waitUntil { end.text == "00:05" }
    }
}
