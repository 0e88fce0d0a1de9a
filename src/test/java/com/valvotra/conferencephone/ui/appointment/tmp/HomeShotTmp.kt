package com.valvotra.conferencephone.ui.appointment.tmp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.app.Activity
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.encodeJson
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.event.DownloadChangeEvent
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.valvotra.conferencephone.ui.appointment.AppointmentFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class HomeShotTmp : AppTest() {
    fun shot(a: Activity, name: String) {
        val root = a.window.decorView
        val b = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(b))
        File("/tmp/$name.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    @Test
    fun shots() {
        val aid = signIn()
        val orgId = cloud.addCompany("甲公司", aid)
        cloud.addDevice("SN1", "会议桌一", orgId, true)
        val host = cloud.addMember(orgId, "李四", "13900139000", false)
        defaultStore.encode("KV_LOGIN_ORG_ID", orgId)
        defaultStore.encodeJson("KV_DEVICE_INFO", QrCodeData("QRCODE_SN", "SN1", "会议桌一", null))
        val now = System.currentTimeMillis()
        cloud.addMeeting("SN1", "马上", now + 5 * 60000, now + 65 * 60000, aid, host)
        cloud.addMeeting("SN1", "周会", now + 26 * 3600000L, now + 27 * 3600000L, "x", host)
        cloud.addMeeting("SN1", "评审", now + 28 * 3600000L, now + 29 * 3600000L, aid, host)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val f = main.supportFragmentManager.fragments.filterIsInstance<AppointmentFragment>().single()
        waitUntil { f.appointments.size == 3 }
        EventBus.getDefault().post(DownloadChangeEvent(true))
        waitUntil { true }
        Thread.sleep(600); waitUntil { true }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        shot(main, "b-home-list")
        val c = Robolectric.buildActivity(CreateAppointmentActivity2::class.java).setup().get()
        waitUntil { c.deviceOnline }
        shot(c, "b-home-create")
        val e = Robolectric.buildActivity(CreateAppointmentActivity2::class.java, android.content.Intent().putExtra("CREATE_APPOINTMENT", false).putExtra("CREATE_APPOINTMENT_DATA", f.appointments[0])).setup().get()
        waitUntil { e.deviceOnline }
        e.findViewById<android.view.View>(com.valvotra.conferencephone.R.id.toolbar_update).performClick()
        waitUntil { true }
        shot(e, "b-home-edit")
        f.onActivityResult(100, -1, android.content.Intent().putExtra("SCAN_RESULT", com.huawei.hms.ml.scan.HmsScan(java.util.Base64.getEncoder().encodeToString("{\"type\":\"QRCODE_SN\",\"sn\":\"SN1\",\"name\":\"x\"}".toByteArray()))))
        waitUntil { true }; Thread.sleep(1000); waitUntil { true }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val d = main.supportFragmentManager.findFragmentByTag("DeviceBindingDialogFragment") as androidx.fragment.app.DialogFragment
        shot(d.dialog!!.window!!.decorView.context as? Activity ?: main, "b-home-x")
        val root = d.dialog!!.window!!.decorView
        val b = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(b))
        File("/tmp/b-home-dialog.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
typealias CreateAppointmentActivity2 = com.valvotra.conferencephone.ui.appointment.CreateAppointmentActivity
