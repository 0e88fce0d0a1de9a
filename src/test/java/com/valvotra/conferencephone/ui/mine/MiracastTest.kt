package com.valvotra.conferencephone.ui.mine

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.media.projection.IMediaProjection
import android.media.projection.IMediaProjectionCallback
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peldazo.eshowmedia.api.MediaDevicesApi
import com.peldazo.eshowmedia.config.MediaParameter
import com.peldazo.eshowmedia.config.SenderConst
import com.peldazo.eshowmedia.listener.IConnection
import com.peldazo.eshowmedia.listener.IDeviceFound
import com.peldazo.eshowmedia.model.DeviceModel
import com.peldazo.eshowmedia.media.RecorderFacade
import com.peldazo.eshowmedia.media.ScreenRecorderSw
import com.peldazo.eshowmedia.media.X264CodecHelper
import com.peldazo.eshowmedia.service.CaptureScreenService
import com.peldazo.eshowmedia.service.MediaService
import com.peldazo.eshowmedia.service.ServiceActivity
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.R
import com.valvotra.stub.mirror.MirrorReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration
import java.util.Collections

/**
 * Wireless screen mirroring: MiracastActivity as the mine tab opens it, against the
 * receiver stand-in on loopback. The SDK's singletons live as long as the sandbox (init takes effect
 * once per process), so each test opens its own screen and closes it, and leaves no mirror running.
 */
class MiracastTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private val api get() = MediaDevicesApi.getInstance()
    private var receiver: MirrorReceiver? = null
    private var controller: ActivityController<MiracastActivity>? = null
    private var service: ServiceController<MediaService>? = null

    /** A projection token, as the system's consent screen hands one back. */
    private class Token : IMediaProjection.Stub() {
        override fun start(callback: IMediaProjectionCallback?) {}
        override fun stop() {}
        override fun canProjectAudio() = false
        override fun canProjectVideo() = true
        override fun canProjectSecureVideo() = false
        override fun applyVirtualDisplayFlags(flags: Int) = flags
        override fun registerCallback(callback: IMediaProjectionCallback?) {}
        override fun unregisterCallback(callback: IMediaProjectionCallback?) {}
        override fun getLaunchCookie(): android.app.ActivityOptions.LaunchCookie? = null
        override fun getTaskId() = -1
        override fun setLaunchCookie(cookie: android.app.ActivityOptions.LaunchCookie?) {}
        override fun setTaskId(taskId: Int) {}
        override fun isValid() = true
        override fun notifyVirtualDisplayCreated(displayId: Int) {}
    }

    @Before
    fun searchOnLoopback() {
        System.setProperty("eshow.search.group", "127.0.0.1")
    }

    @After
    fun closeScreen() {
        if (api.mirroringState) api.stopMirroring()
        controller?.pause()?.stop()?.destroy()
        service?.destroy()
        receiver?.stop()
    }

    /** The receiver device: it answers the search on a free port and takes the link on the app's host port. */
    private fun receiver(name: String, fec: Boolean = false): MirrorReceiver {
        receiver?.stop()
        return MirrorReceiver(name, fec).start(0, SenderConst.HOSTSERVER_PORT).also {
            receiver = it
            System.setProperty("eshow.search.port", it.searchPort.toString())
        }
    }

    /** Runs the main looper in step with the clock (the screen and the SDK wait on delays) until [condition] holds. */
    private fun pumpUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            assertTrue("condition not met in $timeoutMs ms", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** What the SDK reported, as a listener beside the screen's hears it. */
    private val heard = Collections.synchronizedList(mutableListOf<String>())
    private val listener = object : IDeviceFound, IConnection {
        override fun onFoundDevice(device: DeviceModel) { heard.add(device.deviceName) }
        override fun onFoundDevice(devices: HashSet<DeviceModel>) { devices.forEach { heard.add(it.deviceName) } }
        override fun onFoundDeviceFail(message: String?) {}
        override fun onRemoveDevice(devices: HashSet<DeviceModel>?) {}
        override fun onClearDevice() { heard.add("clear") }
        override fun onBoundary() { heard.add("boundary") }
        override fun onDisconnection(message: String?) {}
        override fun onNetDisconnect() { heard.add("net lost") }
        override fun onKickOff(message: String?) {}
    }

    /**
     * Opens the screen. Init takes effect once per process, but Robolectric gives each test a new
     * application in the same process: so each test hands the SDK its screen and creates the
     * MediaService, as the process's first init does, and the service ends with the test.
     */
    private fun open(): MiracastActivity {
        SenderConst.addDeviceList(listener)
        val screen = Robolectric.buildActivity(MiracastActivity::class.java).setup().also { controller = it }.get()
        MediaService.appContext = screen
        shadowOf(app).clearStartedServices()
        // Robolectric has no H.264 hardware encoder: the stored setting the service applies picks the software one
        MediaParameter.getInstance().EnableHwAccEncoder(false)
        service = Robolectric.buildService(MediaService::class.java).create()
        assertNotNull(shadowOf(service!!.get()).lastForegroundNotification)
        return screen
    }

    private fun MiracastActivity.names() = deviceList.map { it.deviceName }

    private fun <T : View> MiracastActivity.view(id: Int): T = findViewById(id)

    /** Opens the screen, waits for [rx] in the list, taps it and allows the capture; returns once it mirrors. */
    private fun mirrorTo(rx: MirrorReceiver): MiracastActivity {
        val screen = open()
        pumpUntil { screen.view<RecyclerView>(R.id.rlv_miracast).findViewHolderForAdapterPosition(0) != null }
        tapDevice(screen)
        allowCapture()
        pumpUntil { api.mirroringState && rx.isLinked && screen.view<View>(R.id.bt_miracast).visibility == View.VISIBLE }
        return screen
    }

    /** Taps the first device and waits for the consent screen. */
    private fun tapDevice(screen: MiracastActivity) {
        val row = screen.view<RecyclerView>(R.id.rlv_miracast).findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        row.getChildAt(0).performClick()
        pumpUntil { shadowOf(app).peekNextStartedActivity() != null }
    }

    /** The consent screen the tap opened, answered as a user allowing the capture, and the capture service it starts. */
    private fun allowCapture() {
        val consent = shadowOf(app).nextStartedActivity
        assertEquals(ServiceActivity::class.java.name, consent.component?.className)
        val activity = Robolectric.buildActivity(ServiceActivity::class.java, consent).setup().get()
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ask.intent.component, shadowOf(app).nextStartedActivity.component)
        val token = Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", Token()) }
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, Intent().putExtras(token))
        val capture = shadowOf(app).nextStartedService
        assertEquals(CaptureScreenService::class.java.name, capture.component?.className)
        val capturing = Robolectric.buildService(CaptureScreenService::class.java, capture).create().startCommand(0, 1)
        assertNotNull(shadowOf(capturing.get()).lastForegroundNotification)
    }

    /** Screen frames, handed to the software recorder's encoder as its image reader hands them on a device. */
    private fun drawFrames(count: Int) {
        val encoder = ScreenRecorderSw::class.java.getDeclaredField("encoder").apply { isAccessible = true }
            .get(ScreenRecorderSw.getInstance()) as X264CodecHelper
        val w = RecorderFacade.getInstance().width
        val h = RecorderFacade.getInstance().height
        repeat(count) { frame -> encoder.encodeArgb(ByteArray(w * h * 4) { (it / 4 + frame * 40).toByte() }, w * 4, w, h) }
    }

    @Test
    fun searchListsEachReceiverOnceAndHidesEshowOnes() {
        receiver("ESHOW-5A21")
        val screen = open()
        pumpUntil { "ESHOW-5A21" in heard && !screen.view<SwipeRefreshLayout>(R.id.srl_appointment).isRefreshing }
        assertEquals(listOf<String>(), screen.names())
        assertEquals(View.VISIBLE, screen.view<View>(R.id.g_empty).visibility)

        // pull to refresh: both searches (the set one and the multicast one) find the same device
        receiver("Room TV")
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(screen.view(R.id.srl_appointment)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        pumpUntil { heard.count { it == "Room TV" } >= 2 && !screen.view<SwipeRefreshLayout>(R.id.srl_appointment).isRefreshing }
        assertEquals(listOf("Room TV"), screen.names())
        assertEquals(View.GONE, screen.view<View>(R.id.g_empty).visibility)
        assertEquals("127.0.0.1", screen.deviceList.single().deviceIp)
    }

    @Test
    fun mirroringStreamsToTheReceiverUntilStopped() {
        val rx = receiver("Room TV")
        val screen = mirrorTo(rx)
        assertEquals(View.VISIBLE, screen.view<View>(R.id.tv_empty_tips_des_tips).visibility)
        drawFrames(2)
        pumpUntil { rx.packetCount > 2 }
        assertEquals(0x80, rx.lastPacket[0].toInt() and 0xFF)

        // picking a device while mirroring stops the mirror and asks again 600 ms later
        tapDevice(screen)
        assertEquals(false, api.mirroringState)
        allowCapture()
        pumpUntil { api.mirroringState && rx.commands.count { it == 0x99 } == 2 && rx.isLinked }

        screen.view<View>(R.id.bt_miracast).performClick()
        pumpUntil { !rx.isLinked && screen.view<View>(R.id.bt_miracast).visibility == View.GONE }
        assertEquals(false, api.mirroringState)
        assertEquals(View.GONE, screen.view<View>(R.id.tv_empty_tips_des_tips).visibility)
    }

    @Test
    fun lostLinkStopsMirroring() {
        // a phone without Bluetooth still sends its host info
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        val rx = receiver("Room TV", fec = true)
        val screen = mirrorTo(rx)
        pumpUntil { 0x30 in rx.commands }
        drawFrames(1)
        pumpUntil { rx.packetCount > 0 }
        // the receiver asked for FEC: the stream comes as FEC units
        assertEquals(0xFE, rx.lastPacket[0].toInt() and 0xFF)

        rx.dropLink()
        pumpUntil { !api.mirroringState && !rx.isLinked }
        assertEquals(View.GONE, screen.view<View>(R.id.bt_miracast).visibility)
    }

    @Test
    fun runningMirrorFollowsTheCallerApi() {
        val rx = receiver("Room TV")
        val screen = mirrorTo(rx)
        // source 5 asks for consent only while a PIN is set
        api.startMirroring(screen.deviceList.single(), 5)
        assertEquals(null, shadowOf(app).nextStartedActivity)

        // a new proportion restarts the stream: the device is asked to stop the share (20), its ack opens a new link
        api.setProportion(true)
        pumpUntil { 20 in rx.commands && rx.commands.count { it == 0x99 } == 2 && rx.isLinked && api.mirroringState }
        // single mirroring asks for the full screen (24), and its ack restarts the stream too
        api.singleMirroring()
        pumpUntil { 24 in rx.commands && rx.commands.count { it == 0x99 } == 3 && rx.isLinked }

        // the screen going off pauses the mirror: the stream ends and the listeners hear of the boundary
        SenderConst.addConnection(listener)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        pumpUntil { !api.mirroringState && !rx.isLinked && "boundary" in heard }
        api.setProportion(false)

        // a network change is reported only once Wi-Fi is gone
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("net lost" in heard || "clear" in heard)
        network.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        pumpUntil { "net lost" in heard && "clear" in heard }
    }
}
