/*
 * Lets the user send the phone's current Wi-Fi name and a typed password to nearby devices through
 * an EspTouch task, then shows how many devices answered and their addresses. On start, initView
 * checks fine-location permission, asking through a dialog and RxPermissions if needed. Once
 * permission is granted, refreshWifiInfo runs checkWifiRequirements, which fills the shared
 * smartConfigResult (location state, SSID, BSSID, address, 5 GHz flag), then updates the SSID
 * field and the confirm button. Wi-Fi and location broadcasts are pushed into wifiState, whose
 * observer runs refreshWifiInfo again. The confirm button starts the task on an IO coroutine and
 * reports on the UI thread; onDestroy unregisters the receiver, interrupts the task and cancels
 * the coroutine job.
 */
package com.valvotra.conferencephone.ui.mine

import logging.util.Logger
import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.MutableLiveData
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.util.showToast
import com.valvotra.common.state.LoadingState
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.mine.SmartConfigResult
import com.valvotra.conferencephone.utils.PermissionDialogHelper
import com.valvotra.conferencephone.utils.WifiUtils
import com.espressif.iot.esptouch.EsptouchTask
import com.espressif.iot.esptouch.IEsptouchListener
import com.espressif.iot.esptouch.IEsptouchResult
import com.espressif.iot.esptouch.util.ByteUtil
import com.espressif.iot.esptouch.util.TouchNetUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_smart_config.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wifiManager

/**
 * Implements IEsptouchListener and registers itself on each task, so per-device results arrive in
 * onEsptouchResultAdded while executeForResults is still running.
 */
class SmartConfigActivity : BaseActivity(), IEsptouchListener {

    /**
     * Shared mutable state: permission callbacks and the check methods write it, while
     * refreshWifiInfo and the confirm click read it, including the bssid passed to the task.
     */
    var smartConfigResult = SmartConfigResult()
    /**
     * Assigned only inside the coroutine when a task starts, so anything that touches it first
     * checks isInitialized.
     */
    lateinit var espTouchTask: EsptouchTask

    /**
     * Holds the last broadcast action; its value only triggers the observer in initData, which
     * re-reads Wi-Fi state on every set.
     */
    private val wifiState = MutableLiveData<String>()

    private val job = Job()
    /**
     * Every coroutine launched here is a child of job, so cancelling job in onDestroy also cancels
     * a running configuration coroutine.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + job)

    private val wifiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            // Other actions are ignored; the location action is only registered on Android P and
            // newer.
            if (action == WifiManager.NETWORK_STATE_CHANGED_ACTION || action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                wifiState.value = action
            }
        }
    }

    /**
     * Bounds used to clamp the expected device count in startEspTouchTask.
     */
    private val minCount = 1
    private val maxCount = 10

    override fun getLayoutId(): Int {
        return R.layout.activity_smart_config
    }

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        // The status bar is made transparent, so the first content child is padded by its height
        // to keep the toolbar below it.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.topPadding = statusBarHeight()
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // With permission already granted, Wi-Fi info is read at once; otherwise the rationale
        // dialog comes first, and its cancel button closes the screen.
        if (RxPermissions(this).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            smartConfigResult.permissionGranted = true
            refreshWifiInfo()
        } else {
            AlertDialog.Builder(this@SmartConfigActivity)
                .setTitle("申请模糊定位权限")
                .setMessage("用于获取周边wifi功能，拒绝或取消将无法使用相关智能设备相关功能")
                .setPositiveButton("同意") { _, _ ->
                    requestLocationPermission()
                }
                .setNegativeButton("取消") { _, _ ->
                    finish()
                }.create().apply {
                    // The dialog must be shown before getButton, because its buttons are only
                    // created when it is shown.
                    show()
                    val positiveButton: Button =
                        getButton(DialogInterface.BUTTON_POSITIVE)
                    positiveButton.setTextAppearance(
                        positiveButton.context,
                        R.style.DialogConfirmButton
                    )

                    val negativeButton: Button =
                        getButton(DialogInterface.BUTTON_NEGATIVE)
                    negativeButton.setTextAppearance(
                        negativeButton.context,
                        R.style.DialogCancelButton
                    )
                }
        }
    }

    /**
     * The Disposable from subscribe is not kept, hence the suppressed lint warning.
     */
    @SuppressLint("CheckResult")
    fun requestLocationPermission() {
        RxPermissions(this)
            .request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe { granted ->
                if (granted) {
                    smartConfigResult.permissionGranted = true
                    refreshWifiInfo()
                } else {
                    // On denial the message is recorded, refreshWifiInfo is skipped, and a dialog
                    // points to the app's permission settings.
                    smartConfigResult.message = "需要位置权限来获取 Wi-Fi 信息"
                    smartConfigResult.permissionGranted = false
                    PermissionDialogHelper.showPermissionDialog(this, "需要获得位置权限，以正常使用定位等功能；设置路径：设置→应用→智能会议桌→权限→位置")
                }
            }
    }

    override fun initData() {
        // Tied to this activity's lifecycle, so broadcasts that arrive while the screen is stopped
        // are delivered once it is visible again.
        wifiState.observe(this, {
            refreshWifiInfo()
        })
        // Paired with unregisterReceiver in onDestroy; registering twice without unregistering
        // would leak the receiver.
        registerWifiReceiver()
        iv_smart_wifi_cut.setOnClickListener {
            openWifiSettings()
        }
        bt_smart_wifi.setOnClickListener {
            val apName = et_smart_wifi_name.text.toString().trim()
            val psw = et_smart_wifi_pw.text.toString().trim()
            when {
                // Trimmed values are checked here, so a password of only spaces is rejected even
                // though updateConfirmButton enabled the button.
                apName.isEmpty() -> showToast("没有获取到WiFi信息")
                psw.isEmpty() -> showToast("请输入WiFi密码")
                else -> {
                    showLoading(LoadingState(true, true, R.string.catting))
                    // Asks for two devices with broadcast packets on; a count of 2 lies inside the
                    // clamp range and passes through unchanged.
                    startEspTouchTask(apName, smartConfigResult.bssid, psw, 2, true)
                }
            }
        }
        // Both watchers only need onTextChanged, re-checking that neither untrimmed field is
        // empty.
        et_smart_wifi_pw.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateConfirmButton()
            }

        })
        et_smart_wifi_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateConfirmButton()
            }

        })
    }

    private fun registerWifiReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        // Location toggles matter only from P on, matching checkLocationService, which checks
        // location only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        }
        registerReceiver(wifiReceiver, intentFilter)
    }

    private fun updateConfirmButton() {
        val ssid = et_smart_wifi_name.text.toString()
        val password = et_smart_wifi_pw.text.toString()
        val isConfirmEnabled = ssid.isNotEmpty() && password.isNotEmpty()
        bt_smart_wifi.isEnabled = isConfirmEnabled
    }

    private fun openWifiSettings() {
        // Opens the system Wi-Fi screen; coming back sends a network-state broadcast that
        // refreshes the SSID field.
        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    private fun startEspTouchTask(
        apName: String?,
        bssid: String?,
        psw: String?,
        count: Int,
        broadcast: Boolean
    ) {
        Logger.log("startEspTouchTask,apName:$apName,bssid:$bssid,psw:***,count:$count,broadcast:$broadcast")
        // Clamp example: count 0 becomes 1, count 15 becomes 10, count 2 stays 2.
        var expectTaskResultCount = count
        // keep the expected result count within [minCount, maxCount]
        expectTaskResultCount = if (expectTaskResultCount < minCount) {
            minCount
        } else if (expectTaskResultCount > maxCount) {
            maxCount
        } else {
            expectTaskResultCount
        }
        // bssid is null or empty when no Wi-Fi connection was read, so the task is never built
        // without a target access point.
        if (!TextUtils.isEmpty(apName) && !TextUtils.isEmpty(bssid)) {
            // SSID, BSSID and password are turned into bytes on the main thread before the
            // coroutine starts.
            val apSsid = ByteUtil.getBytesByString(apName)
            val apBssid = TouchNetUtil.parseBssid2bytes(bssid)
            val apPassword = ByteUtil.getBytesByString(psw)

            scope.launch(Dispatchers.IO) {
                Logger.log("ioScope:" + System.currentTimeMillis())

                // Awaited right away, so this runs the blocking task on the IO thread and suspends
                // the coroutine until executeForResults returns its list.
                val resultsDeferred = async(Dispatchers.IO) {
                    // The task is stored in the field so onDestroy can interrupt it while it is
                    // blocking.
                    espTouchTask = EsptouchTask(apSsid, apBssid, apPassword, this@SmartConfigActivity)
                    espTouchTask.setPackageBroadcast(broadcast)
                    espTouchTask.setEsptouchListener(this@SmartConfigActivity)
                    espTouchTask.executeForResults(expectTaskResultCount)
                }
                Logger.log("tackLaunch:" + System.currentTimeMillis())
                val results = resultsDeferred.await()
                Logger.log("awaitList:" + System.currentTimeMillis())
                Logger.log("awaitList:$results")
                //显示结果
                runOnUiThread {
                    hideLoading()
                }

                if (!results.isNullOrEmpty()) {
                    // Only the first result decides between cancelled, failed and success; the
                    // later entries are read only for the success text.
                    val firstResult = results[0]
                    if (firstResult.isCancelled) {
                        Logger.log("建立 EspTouch 任务失败, 端口可能被其他程序占用")
                        runOnUiThread {
                            showToast("建立任务失败, 端口可能被其他程序占用")
                        }
                        return@launch
                    }

                    if (!firstResult.isSuc) {
                        Logger.log("EspTouch 配网 失败")
                        runOnUiThread {
                            showToast("配网失败")
                            tv_smart_wifi_tips.visibility = View.GONE
                        }
                        return@launch
                    }

                    // Reached only when the first result is neither cancelled nor failed.
                    if (!firstResult.isCancelled && firstResult.isSuc) {
                        Logger.log("配网成功，size:${results.size}，${firstResult.inetAddress}")
                        val resultCount = results.size
                        val sb = StringBuffer()
                        // Addresses are joined with a full-width comma, e.g. two devices give
                        // "addrA，addrB" and a count of 2.
                        results.forEachIndexed { index, result ->
                            val ipAddress = result.inetAddress
                            sb.append(ipAddress.toString())
                            if (index < results.size - 1) {
                                sb.append("，")
                            }
                        }
                        runOnUiThread {
                            showToast("配网成功，数量：${resultCount}")
                            tv_smart_wifi_tips.visibility = View.VISIBLE
                            tv_smart_wifi_tips.text = "配网成功，$sb" + "，" + "数量：${resultCount}"
                        }
                        return@launch
                    }
                } else {
                    Logger.log("EspTouch 配网失败")
                    runOnUiThread {
                        showToast("配网失败")
                    }
                }
            }
        } else {
            hideLoading()
            showToast("没有获取到WiFi信息")
        }
    }

    private fun refreshWifiInfo() {
        // Fills smartConfigResult first; if permission or location is missing, the fields keep
        // whatever an earlier call left there.
        checkWifiRequirements()
        Logger.log("onWifiChanged:$smartConfigResult")
        et_smart_wifi_name.setText(smartConfigResult.ssid.toString())
        // Moves the cursor to the end of the new SSID text.
        et_smart_wifi_name.setSelection(et_smart_wifi_name.text.toString().length)
        // Unlike the text watchers, this also requires an actual Wi-Fi connection before enabling
        // the button.
        bt_smart_wifi.isEnabled = smartConfigResult.wifiConnected
                && et_smart_wifi_pw.text.toString().trim()
            .isNotEmpty() && et_smart_wifi_name.text.toString().trim().isNotEmpty()
    }


    /**
     * Called on the task's worker thread, so every UI change is posted with runOnUiThread; loading
     * is hidden even for a null result.
     */
    override fun onEsptouchResultAdded(result: IEsptouchResult?) {
        Logger.log("onEsptouchResultAdded:$result")
        result?.run {
            this.inetAddress
            //配网成功
            runOnUiThread {
                showToast("配网成功")
            }
        }

        runOnUiThread {
            hideLoading()
        }

    }

    private fun cancelEspTouchTask() {
        // The task exists only after the first successful click, so this guard keeps onDestroy
        // from throwing when no task was created.
        if (::espTouchTask.isInitialized) {
            espTouchTask.interrupt()
        }
    }

    /**
     * The receiver goes first so no broadcast reaches a destroyed screen, then the blocking task
     * is interrupted and the job cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(wifiReceiver)
        cancelEspTouchTask()
        job.cancel()
    }

    /**
     * Runs in order: permission, then location service, then connection; connection info is read
     * only when the first two pass.
     */
    private fun checkWifiRequirements() {
        val isPermissionGranted = smartConfigResult.permissionGranted
        if (!isPermissionGranted) return
        checkLocationService()
        if (smartConfigResult.locationRequirement) return
        updateWifiConnectionInfo()
    }

    private fun checkLocationService() {
        // Set to true first so every early return leaves the requirement unmet; it is cleared only
        // at the end.
        smartConfigResult.locationRequirement = true

        // Below P no location check is made, so the requirement is cleared at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val locationManager = getSystemService(LocationManager::class.java)
            if (locationManager == null || !LocationManagerCompat.isLocationEnabled(
                    locationManager
                )
            ) {
                smartConfigResult.message = "请打开 GPS 以获取 Wi-Fi 信息"
                return
            }
        }

        smartConfigResult.locationRequirement = false
    }

    private fun updateWifiConnectionInfo() {
        // Reset first so a missing connection leaves wifiConnected false and keeps the button
        // disabled.
        smartConfigResult.wifiConnected = false
        val connectionInfo = wifiManager.connectionInfo
        if (!WifiUtils.isWifiConnected(wifiManager)) {
            smartConfigResult.message = "请先连接上 WiFi"
            return
        }
        var ssid = WifiUtils.getSsidString(connectionInfo)
        val ipAddress = connectionInfo.ipAddress
        // An ipAddress of 0 means the connection info gave no address, so the local interface
        // address is tried, then the fallback.
        if (ipAddress != 0) {
            smartConfigResult.address = WifiUtils.getIpAddressString(ipAddress)
        } else {
            smartConfigResult.address = WifiUtils.getLocalIpAddress()
            if (smartConfigResult.address == null) {
                smartConfigResult.address = WifiUtils.getFallbackIpAddress()
            }
        }
        smartConfigResult.wifiConnected = true
        smartConfigResult.message = ""
        smartConfigResult.is5G = WifiUtils.is5GHz(connectionInfo.frequency)
        // The 5 GHz case only sets the message; wifiConnected stays true, so the button can still
        // be enabled.
        if (smartConfigResult.is5G) {
            smartConfigResult.message = "当前连接的是 5G Wi-Fi, 设备仅支持 2.4G Wi-Fi"
        }
        smartConfigResult.ssid = ssid
        // The UTF-8 bytes of ssid are passed as the second argument alongside the connection info.
        smartConfigResult.ssidBytes =
            WifiUtils.getRawSsidBytes(
                connectionInfo,
                ssid.toByteArray()
            )
        // Read by the confirm click and passed as the task's BSSID.
        smartConfigResult.bssid = connectionInfo.bssid
    }
}
