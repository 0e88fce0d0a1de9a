/*
 * Lists screen-mirroring receivers found on the network and starts or stops mirroring to one of
 * them through the eshowmedia SDK singletons. initData initialises MediaDevicesApi, registers the
 * mirroring and device-found listeners with SenderConst, and starts a search. Found devices
 * collect in deviceList, which loadCachedDevices filters and pushes to the lateinit adapter built
 * in initView. A DeviceModel emitted by the view model's device LiveData becomes the mirroring
 * target, and any current mirroring is stopped first. updateMirroringUi reads the SDK's
 * mirroringState to show or hide the stop button and tips, and onDestroy unregisters the
 * listeners.
 */
package com.valvotra.conferencephone.ui.mine

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peldazo.eshowmedia.api.DeviceSearchApi
import com.peldazo.eshowmedia.api.MediaDevicesApi
import com.peldazo.eshowmedia.config.SenderConst
import com.peldazo.eshowmedia.listener.IConnection
import com.peldazo.eshowmedia.listener.IDeviceFound
import com.peldazo.eshowmedia.listener.IMirroring
import com.peldazo.eshowmedia.model.DeviceModel
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.DeviceItemBinding
import com.valvotra.conferencephone.utils.CacheUtils
import logging.util.Logger
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.viewModel

class MiracastActivity : BaseActivity() {

    private val viewModel by viewModel<MineViewModel>()
    /**
     * The adapter renders this same list instance, so it is changed in place and never reassigned.
     * Changes appear only after notifyDataSetChanged.
     */
    val deviceList = mutableListOf<DeviceModel>()
    lateinit var adapter: ListBindingAdapter<DeviceModel, DeviceItemBinding>

    override fun getLayoutId(): Int = R.layout.activity_miracast

    override fun initData() {
        MediaDevicesApi.getInstance().init(this, R.drawable.ic_mirror_notification, 10000)
        SenderConst.addMirroring(mirroringListener);
        SenderConst.addDeviceList(deviceFoundListener)
        searchDevices()
        updateMirroringUi()
        // Each DeviceModel the view model emits becomes the mirroring target. If mirroring is
        // already active, it is stopped and the new session starts 600 ms later, after the button
        // state has been refreshed. Otherwise it starts at once.
        viewModel.getDeviceLiveData().observe(this) {
            val mirroringStatus = MediaDevicesApi.getInstance().mirroringState
            Logger.debug(
                "getGeviceItemInfo," +
                        "getMirroringStatus,$mirroringStatus"
            )
            if (mirroringStatus) {
                MediaDevicesApi.getInstance().stopMirroring()
                // observe delivers on the main thread, so this Handler, bound to the current
                // looper, posts back to the main thread.
                Handler().postDelayed({
                    updateMirroringUi()
                    MediaDevicesApi.getInstance().startMirroring(it, 6)
                }, 600)
            } else {
                MediaDevicesApi.getInstance().startMirroring(it, 6)
            }
        }
    }

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.apply {
            topPadding = this@MiracastActivity.statusBarHeight()
        }
        applyState(viewModel)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        adapter = ListBindingAdapter(deviceList, R.layout.item_devices_miracast, viewModel, loadMoreEnabled = false)
        findViewById<RecyclerView>(R.id.rlv_miracast).adapter = adapter
        findViewById<SwipeRefreshLayout>(R.id.srl_appointment).setOnRefreshListener {
            Logger.info("下拉刷新的,请求数据")
            searchDevices()
        }
        // Stopping re-reads mirroringState 600 ms later, not immediately, before it hides or shows
        // the button and tips.
        findViewById<AppCompatButton>(R.id.bt_miracast).setOnClickListener {
            MediaDevicesApi.getInstance().stopMirroring()
            Handler().postDelayed({
                updateMirroringUi()
            }, 600)
        }
    }

    /**
     * Turns on the spinner and asks the SDK to search. After 2000 ms it clears the spinner if it
     * is still running and shows the empty group when deviceList has no devices. Search results
     * arrive separately through deviceFoundListener.
     */
    private fun searchDevices() {
        findViewById<SwipeRefreshLayout>(R.id.srl_appointment).setRefreshing(true)
        DeviceSearchApi.getInstance().searchDevice()
        Handler().postDelayed({
            if (findViewById<SwipeRefreshLayout>(R.id.srl_appointment).isRefreshing) {
                findViewById<SwipeRefreshLayout>(R.id.srl_appointment).setRefreshing(false)
            }
            findViewById<Group>(R.id.g_empty).visibility =
                if (deviceList.isNullOrEmpty()) View.VISIBLE else View.GONE
        }, 2000)
    }

    /**
     * Rebuilds deviceList from CacheUtils.removeDuplicates keyed on "deviceIp". A null result
     * leaves the list empty. The rebuild runs through runOnUiThread, where the adapter reads the
     * list, so this works from any thread the SDK calls back on. Exceptions are printed and ignored.
     */
    private fun loadCachedDevices() {
        runOnUiThread {
            try {
                // The filtered result is computed before clear, since clear empties the list it
                // was built from. If the result is null, the list stays empty.
                val uniqueDevices = CacheUtils.removeDuplicates("deviceIp", deviceList)
                Logger.debug("replese:${uniqueDevices?.size}")
                deviceList.clear()
                if (uniqueDevices != null) {
                    deviceList.addAll(uniqueDevices)
                }
                // Every rebuild also updates the empty group and stops the spinner, so it does not
                // wait for the 2000 ms timer in searchDevices.
                findViewById<Group>(R.id.g_empty).visibility =
                    if (deviceList.isNullOrEmpty()) View.VISIBLE else View.GONE
                findViewById<SwipeRefreshLayout>(R.id.srl_appointment).setRefreshing(false)
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * After a successful start, a connection listener is registered so that a later disconnection
     * can stop mirroring. A failure only refreshes the button. PIN requests are ignored.
     */
    private val mirroringListener = object : IMirroring {
        override fun onMirroringSucess() {
            SenderConst.addConnection(connectionListener)
            updateMirroringUi()
        }

        override fun onPinCodeRequest() {
        }

        override fun onMirroringFail(reason: String?) {
            updateMirroringUi()
        }
    }

    /**
     * The stop button and the tips line are visible exactly while the SDK reports mirroringState
     * as true.
     */
    private fun updateMirroringUi() {
        val mirroringStatus = MediaDevicesApi.getInstance().mirroringState
        Logger.debug("getMirroringStatus,$mirroringStatus")
        if (mirroringStatus) {
            findViewById<AppCompatButton>(R.id.bt_miracast).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_empty_tips_des_tips).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatButton>(R.id.bt_miracast).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_empty_tips_des_tips).visibility = View.GONE
        }
    }

    private val deviceFoundListener: IDeviceFound = object : IDeviceFound {
        override fun onFoundDevice(device: DeviceModel?) {
            Logger.debug(
                "onFoundDevice,one," +
                        "${device?.msgName},${device?.deviceName},${device?.deviceIp}"
            )
            // A device is added only if no listed device has the same deviceIp and its name does
            // not start with "ESHOW". The list and view refresh even when the device is null.
            // The multicast search calls this on its own thread, so the list is changed on the
            // main thread.
            runOnUiThread {
                if (device != null) {
                    var isAdd = true
                    // A linear scan of the whole list. For example, a device whose IP is already
                    // listed is dropped even if its name differs.
                    deviceList.forEach {
                        if (it.deviceIp == device.deviceIp) {
                            isAdd = false
                        }
                    }
                    if (isAdd && !device.deviceName .startsWith("ESHOW")) {
                        deviceList.add(device)
                    }
                }
            }
            loadCachedDevices()
        }

        override fun onFoundDevice(devices: HashSet<DeviceModel>?) {
            Logger.debug("onFoundDevice,$devices")
            if (devices != null) {
                // Uses the same IP and name filter as the single-device callback, applied to each
                // non-null element of the set.
                for (element in devices) {
                    if (element != null) {
                        var isAdd = true;
                        deviceList.forEach {
                            if (it.deviceIp == element.deviceIp) {
                                isAdd = false
                            }
                        }
                        if (isAdd && !element.deviceName.startsWith("ESHOW")) {
                            deviceList.add(element)
                        }
                    }
                }
            }
            loadCachedDevices()
        }

        // A failed search only stops the spinner. The empty group is still set by the 2000 ms
        // timer in searchDevices.
        override fun onFoundDeviceFail(message: String?) {
            findViewById<SwipeRefreshLayout>(R.id.srl_appointment).setRefreshing(false)
        }

        // Removal and clear events only log. Devices already in deviceList stay until the activity
        // is recreated.
        override fun onRemoveDevice(devices: HashSet<DeviceModel>?) {
            Logger.debug("onRemoveDevice")
        }

        override fun onClearDevice() {
            Logger.debug("onClearDevice")
        }
    }

    /**
     * Unregisters the listeners added in initData and onMirroringSucess, and also calls
     * finishActivities on SenderConst.
     */
    override fun onDestroy() {
        super.onDestroy()
        SenderConst.removeMirrorings()
        SenderConst.removeConnection()
        SenderConst.removeDeviceList()
        SenderConst.finishActivities()
    }

    /**
     * Registered only from onMirroringSucess and removed again in onDestroy.
     */
    val connectionListener: IConnection = ConnectionListener()

    /**
     * Only a disconnection is acted on: any active mirroring is stopped and the stop button hidden.
     * Other connection events are ignored.
     */
    inner class ConnectionListener : IConnection {
        override fun onKickOff(message: String?) {
        }

        // The stop is guarded by mirroringState, so a disconnection while idle only refreshes the
        // button state.
        override fun onDisconnection(message: String?) {
            if (MediaDevicesApi.getInstance().mirroringState) {
                MediaDevicesApi.getInstance().stopMirroring()
            }
            updateMirroringUi()
        }

        override fun onNetDisconnect() {
        }

        override fun onBoundary() {
        }
    }

}
