/*
 * Shows the signed-in user's upcoming meeting appointments for one conference-table device, and
 * runs the device binding flow that starts when a QR code is scanned. The device identity
 * (QrCodeData) is restored from defaultStore under KV_DEVICE_INFO, and its sn scopes each
 * appointment request; until one is known the fragment shows an empty state. LiveData observers on
 * AppointmentViewModel, registered in initData, feed the list, the status dot and the binding
 * dialog. A periodic onTimeLineStatus tick re-evaluates the top notification card, which
 * toggleNotifyCard slides by swapping constraints. Scan results return through onActivityResult,
 * are Base64-decoded into QrCodeData, and lead either to the binding dialog or to opening a
 * conference.
 */
package com.valvotra.conferencephone.ui.appointment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.util.Base64
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import com.valvotra.common.base.LazyFragment
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.data.ApiException
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.dpToPx
import com.valvotra.common.util.encodeJson
import com.valvotra.common.util.decodeValue
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.AppointmentListItemBinding
import com.valvotra.conferencephone.event.DeviceInfoCleanEvent
import com.valvotra.conferencephone.event.DownloadChangeEvent
import com.valvotra.conferencephone.model.appointment.AppointmentListData
import com.valvotra.conferencephone.model.appointment.NotificationMsgData
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.valvotra.conferencephone.ui.device.CreateCompanyActivity
import com.valvotra.conferencephone.ui.device.DeviceBindingActivity
import com.valvotra.conferencephone.utils.PermissionDialogHelper
import com.valvotra.conferencephone.view.SpaceItemDecoration
import com.valvotra.conferencephone.view.dialog.DeviceBindingDialog
import com.valvotra.conferencetv.socket.SocketClientManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_appointment.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.util.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.windowManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Date

class AppointmentFragment : LazyFragment(), com.obtano.kotlin.coroutines.android.mainscope.scope.BasicScoped,
    MainActivity.TouchListener {

    /**
     * Current bound device, set from KV_DEVICE_INFO or by qrCodeBindingDevice. clearDeviceInfo
     * blanks it instead of un-initializing it, so "has a device" means both initialized and a
     * non-empty sn.
     */
    lateinit var deviceInfo: QrCodeData

    /**
     * The last notification that passed the membership filter in onNotificationMsg; the card's
     * action button opens it only after it has been assigned.
     */
    lateinit var notificationDownloadData: NotificationMsgData

    /**
     * Holds the first flag of onConferenceStatusTime and is forwarded to StateAnalysisActivity
     * when no device is bound.
     */
    var createType: Boolean = false

    /**
     * Replaced on every device QR scan by showDeviceDialog; observers guard with isInitialized
     * because they can fire before any scan has happened.
     */
    lateinit var deviceBindingDialog: DeviceBindingDialog


    /**
     * Only toggleNotifyCard flips this flag, so callers that want the card open check it first;
     * toggling an open card would close it.
     */
    var notifyExpanded = false//底部消息卡片状态
        private set

    /**
     * Bound to the appointments list itself, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    lateinit var adapter: ListBindingAdapter<AppointmentListData, AppointmentListItemBinding>

    private val viewModel: AppointmentViewModel by viewModel()

    private val constraintSet = ConstraintSet()


    /**
     * Shared backing list: replaced wholesale on each appointmentList emission and appended to by
     * onSelectedAppointment.
     */
    val appointments = mutableListOf<AppointmentListData>()

    private val socketManager by lazy {
        SocketClientManager.getInstance(App.instance)
    }

    /**
     * The request codes below tell results apart in onActivityResult; this one is also handed to
     * ScanUtil.startScan.
     */
    private val scanRequestCode = 100

    private val createAppointmentRequestCode = 200

    private val stateAnalysisRequestCode = 300

    private val reservationRequestCode = 400

    private val deviceBindingRequestCode = 500

    private val createCompanyRequestCode = 600


    /**
     * While true, the card holds a download notice and timer ticks count up in timeLineCount
     * instead of recomputing upcoming meetings; after more than 10 ticks the normal check resumes.
     */
    var timeLineActive = false

    var timeLineCount = 0

    /**
     * Blanks sn and name rather than dropping the object, so isInitialized checks still pass but
     * the sn-length checks in updateEmptyView and tv_add_appointment treat the device as gone;
     * removing the stored copy means initView restores nothing next time.
     */
    private fun clearDeviceInfo() {
        if (::deviceInfo.isInitialized) {
            deviceInfo.sn = ""
            deviceInfo.name = ""
        }
        defaultStore.remove(
            "KV_DEVICE_INFO"
        )
    }

    /**
     * Checks three states in order: no device (uninitialized or empty sn) shows the scan prompt
     * and the orange dot; a device with appointments shows the list; a device with none shows the
     * no-records prompt. The list becomes INVISIBLE, not GONE, so it keeps its space in the
     * layout.
     */
    private fun updateEmptyView() {
        if (!::deviceInfo.isInitialized || deviceInfo.sn.length <= 0) {
            g_empty.visibility = View.VISIBLE
            rlv_appointment_new.visibility = View.INVISIBLE
            tv_empty_tips.text = "暂未连接设备"
            tv_empty_tips_des.text = "请扫描会议桌屏幕二维码"
            iv_empty.setImageDrawable(resources.getDrawable(R.drawable.ic_appointment_empty_device))
            iv_status.background = resources.getDrawable(R.drawable.shape_orange_66)
        } else if (appointments.isNotEmpty()) {
            g_empty.visibility = View.GONE
            rlv_appointment_new.visibility = View.VISIBLE
        } else {
            g_empty.visibility = View.VISIBLE
            rlv_appointment_new.visibility = View.INVISIBLE
            tv_empty_tips.text = "暂无会议预约记录"
            tv_empty_tips_des.text = "首次预约请扫描会议桌屏幕二维码"
            iv_empty.setImageDrawable(resources.getDrawable(R.drawable.ic_appointment_empty_equity))

        }
    }

    override fun getLayoutId() = R.layout.fragment_appointment

    /**
     * Reads deviceInfo, which is lateinit, so every caller checks isInitialized first. The spinner
     * it starts is stopped by the appointmentList, onErrorInfo or onListUpdateTime observers.
     * Login aid and org id come from defaultStore; the last three fixed strings are passed through
     * unchanged.
     */
    private fun loadAppointments() {
        srl_appointment.isRefreshing = true
        val now = System.currentTimeMillis()
        // Formatting to yyyyMMdd and parsing back gives local midnight of today. The end is
        // midnight + 30 days (2,592,000,000 ms). At 14:00 on day D the end is 00:00 on day D+30.
        // The request itself starts at now, so todayStart only feeds the end.
        val curDateStr = SimpleDateFormat("yyyyMMdd").format(Date(now))
        val todayStart = SimpleDateFormat("yyyyMMdd").parse(curDateStr)
        val endstamp = todayStart.time + 1000L * 60 * 60 * 24 * 30
        Logger.log("loadAppointmentListData,${todayStart.time},${endstamp},${deviceInfo.sn}")
        val kvLoginOrgId = defaultStore.decodeValue<String>("KV_LOGIN_ORG_ID")
        val kvLoginAid = defaultStore.decodeValue<String>("KV_LOGIN_AID")
        viewModel.getAppointmentListData(
            kvLoginAid, deviceInfo.sn,
            kvLoginOrgId, now.toString(), endstamp.toString(), "1", "1000", "0"
        )
    }

    /**
     * 切换会议提示框的位置
     */
    private fun toggleNotifyCard() {
        // Cloning the current layout first means only cl_notify's vertical anchors change below;
        // every other constraint is kept.
        constraintSet.clone(cl_appiontment)
        constraintSet.clear(cl_notify.id, ConstraintSet.BOTTOM)
        constraintSet.clear(cl_notify.id, ConstraintSet.TOP)

        // Open card: its bottom is tied to the parent's top, which moves it above the visible
        // area. Closed card: its top is pinned to the parent's top, which brings it into view. The
        // arrow icon follows the new state.
        if (notifyExpanded) {
            constraintSet.connect(cl_notify.id, ConstraintSet.BOTTOM, cl_appiontment.id, ConstraintSet.TOP)
            iv_msg.imageResource = R.drawable.ic_main_msg_up
        } else {
            constraintSet.connect(cl_notify.id, ConstraintSet.TOP, cl_appiontment.id, ConstraintSet.TOP)
            iv_msg.imageResource = R.drawable.ic_main_msg_down
        }


        // Flipped only after the branch above, which must read the state from before the toggle.
        notifyExpanded = !notifyExpanded

        val changeBounds = ChangeBounds()
        changeBounds.duration = 400
        changeBounds.interpolator = AnticipateOvershootInterpolator(1.0f)
        // beginDelayedTransition has to come before applyTo so that the constraint swap animates
        // over 400 ms with overshoot instead of jumping.
        TransitionManager.beginDelayedTransition(cl_appiontment, changeBounds)
        constraintSet.applyTo(cl_appiontment)
    }


    /**
     * 更新顶部会议提醒信息
     */
    private fun updateNotifyState() {
        // The list is sorted by start_time because showUpcomingMeeting stops at its first match,
        // so the earliest meeting inside the window wins. The callback runs synchronously, so
        // noUpcomingMeeting is settled before the visibility lines below.
        if (appointments.isNotEmpty()) {
            val curstamp = System.currentTimeMillis()
            var noUpcomingMeeting = true
            showUpcomingMeeting(appointments.sortedWith(StartTimeComparator()), curstamp) { status ->
                noUpcomingMeeting = status

            }
            tv_notify_empty.visibility = if (noUpcomingMeeting) View.VISIBLE else View.GONE
            v_notify_empty.visibility = if (noUpcomingMeeting) View.VISIBLE else View.GONE

            // Only ever opens the card here; an already open card is left as it is.
            if (!noUpcomingMeeting) {//有即将开始的会议
                if (!notifyExpanded)
                    toggleNotifyCard()
            }

        } else {
            // With no appointments only the placeholder is shown; the card's open or closed state
            // is not changed.
            tv_notify_empty.visibility = View.VISIBLE
            v_notify_empty.visibility = View.VISIBLE
        }
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
        iv_msg.setOnClickListener {
            toggleNotifyCard()
        }

        tv_notify_add.setOnClickListener {
            // One button has two roles. Its label is set either by onNotificationMsg (download) or
            // by showUpcomingMeeting (acknowledge), so the current text decides whether it opens
            // the conference or just closes the card.
            if (tv_notify_add.text.toString() == "立即下载") {
                if (::notificationDownloadData.isInitialized) {
                    openConferenceReservation(notificationDownloadData)
                }
            } else
                toggleNotifyCard()
        }

        iv_scan.setOnClickListener {
            // If both permissions are already granted the scan starts at once; otherwise an
            // explanation dialog comes first, and the system request happens only from its
            // positive button.
            if (RxPermissions(this).isGranted(Manifest.permission.CAMERA) &&
                RxPermissions(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
            ) {
                startScan()
            } else {
                AlertDialog.Builder(activity!!)
                    .setTitle("申请使用相机权限")
                    .setMessage("用于添加设备、参与会议等，拒绝或取消将无法使用会议桌产品服务。")
                    .setNegativeButton("取消") { di, i ->
                        toast("取消之后将无法使用改功能")
                        di.dismiss()
                    }
                    .setPositiveButton("确定") { di, i ->
                        requestScanPermission()
                    }.create().apply {
                        // AlertDialog creates its buttons during show(), so getButton is only
                        // usable after this call.
                        show()
                        getButton(DialogInterface.BUTTON_POSITIVE).apply {
                            setTextAppearance(context, R.style.TextButtonPrimary)
                        }
                        getButton(DialogInterface.BUTTON_NEGATIVE).apply {
                            setTextAppearance(context, R.style.TextButtonSecondary)
                        }
                    }
            }
        }

        val dpm = DisplayMetrics()
        App.instance.windowManager.defaultDisplay.getMetrics(dpm)
        rlv_appointment_new.addItemDecoration(
            SpaceItemDecoration(
                context, 0, 0, 0, dpToPx(2)
            )
        )



        // The adapter is attached before the device is restored, so the list exists even if
        // restoring fails.
        adapter = ListBindingAdapter(appointments, R.layout.item_appointment_info, viewModel, loadMoreEnabled = false)
        // Any exception from reading the stored device is swallowed. deviceInfo then keeps the
        // value initView set, or stays uninitialized, in which case the empty view is shown.
        try {
            val kvQrCodeData = defaultStore.decodeValue<QrCodeData>("KV_DEVICE_INFO")
            Logger.log("kvQrCodeData:${kvQrCodeData}")
            deviceInfo = kvQrCodeData
        } catch (e: Exception) {
            e.printStackTrace()
        }
        rlv_appointment_new.adapter = adapter

        if (::deviceInfo.isInitialized) {

            loadAppointments()
        } else {
            updateEmptyView()
        }

        // The getPrivacy result lands in the privacyInfo observer. startTimeLineTimer drives the
        // onTimeLineStatus ticks, and onDestroy cancels it through scheduledFuture.
        viewModel.getPrivacy()
        viewModel.startTimeLineTimer()

        // Without a device no request is sent, so the spinner is stopped here; nothing else would
        // stop it.
        srl_appointment.setOnRefreshListener {
            Logger.print("下拉刷新的,请求数据")
            if (::deviceInfo.isInitialized) {
                loadAppointments()
            } else {
                srl_appointment.isRefreshing = false
            }
        }

        // A message with a people list is shown only if the login aid is in that list. An empty
        // list is accepted only when the title contains the fast-meeting marker. Example:
        // peopleIds ["a1","a2"] with login aid a2 gives index 1, so the message is shown. Parse
        // errors are caught and the message is dropped.
        viewModel.onNotificationMsg.observe(this) {
            try {
                Logger.log("getNotificationMsgData")
                val peopleList: List<String> =
                    Gson().fromJson(
                        it.peopleIds, object :
                            TypeToken<List<String>>() {}.type
                    );
                if (peopleList.isNotEmpty()) {
                    val kvLoginAid = defaultStore.decodeValue<String>("KV_LOGIN_AID")
                    val indexOfFirst: Int = peopleList.indexOfFirst { aid ->
                        aid == kvLoginAid
                    }
                    if (indexOfFirst == -1) {
                        Logger.log("不在此会议内")
                        return@observe;
                    }
                } else if (!it.title.contains("快速会议")) {
                    Logger.log("不是快速会议")
                    return@observe
                }


                tv_notify.text = "您有一场会议记录可下载"
                tv_notify_title.text = it.title
                val simpleDateFormat = SimpleDateFormat("MM月dd日 HH:mm")
                val date = simpleDateFormat.format(Date(it.conferenceStartTime))
                tv_notify_time.text = date.toString()
                tv_notify_add.text = "立即下载"
                notificationDownloadData = it

                tv_notify_empty.visibility = View.GONE
                v_notify_empty.visibility = View.GONE
                // Starts a hold with the count at 0, so the next ten timer ticks keep this notice
                // instead of overwriting it through updateNotifyState.
                timeLineActive = true
                timeLineCount = 0
                if (!notifyExpanded) {
                    toggleNotifyCard()
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
        viewModel.onMessage.observe(this) { }
        //显示启用的设备状态
        viewModel.onConferenceStatusTime.observe(this) {
            // it.first is both stored for the create-appointment path and pushed to MainActivity;
            // true turns the status dot green and hides the error link.
            createType = it.first
            (activity as MainActivity).setNotifyState(it.first)
            if (it.first) {

                iv_status.background = resources.getDrawable(R.drawable.shape_green_9c)


                tv_status_error.visibility = View.GONE
            } else {

                iv_status.background = resources.getDrawable(R.drawable.shape_orange_66)


                tv_status_error.visibility = View.VISIBLE
            }

        }
        // Marks isTop on the first item of each MMdd day, so the item can draw a date divider, and
        // marks isHost where the creator id matches the login aid. Example: starts on 0312, 0312,
        // 0313 give isTop true, false, true. Grouping follows the list order as it was received;
        // nothing is sorted here.
        viewModel.appointmentList.observe(this) {
            srl_appointment.isRefreshing = false

            appointments.clear()
            appointments.addAll(it)
            // Runs after the list has been replaced, so it sees the new count.
            updateEmptyView()
            val simpleDateFormat = SimpleDateFormat("MMdd")
            var lastDayMD = ""
            val loginAid = defaultStore.decodeValue<String>("KV_LOGIN_AID")//用户登录标识
            appointments.forEach { item ->
                val curDayMD = simpleDateFormat.format(
                    Date(
                        item.start_time.toLong()
                    )
                )
                //日期分割线
                if (lastDayMD == curDayMD) {
                    item.isTop = false
                } else {
                    item.isTop = true
                    lastDayMD = curDayMD
                }
                //是否为发起人
                if (item.meeting_creator_id.length > 0 && loginAid == item.meeting_creator_id) {
                    item.isHost = true
                }
            }
            if (appointments.isNotEmpty()) {
                // Only the final item gets isLast; items are replaced on each emission, so no
                // earlier flag carries over.
                appointments.last().isLast = true
            }

            adapter.notifyDataSetChanged()
        }

        // Appended items skip the isTop, isHost and isLast marking done in the appointmentList
        // observer.
        viewModel.onSelectedAppointment.observe(this) {
            appointments.add(it)
            adapter.notifyDataSetChanged()
        }
        // A failed request still stops the spinner and refreshes the empty state; only
        // ApiException messages are shown to the user.
        viewModel.onErrorInfo.observe(this) { e ->
            srl_appointment.isRefreshing = false
            updateEmptyView()
            if (e is ApiException) toast(e.message)
        }
        viewModel.onListUpdateTime.observe(this) {
            srl_appointment.isRefreshing = false
        }

        // Opens the tapped appointment with CREATE_APPOINTMENT false. An OK result on
        // createAppointmentRequestCode reloads the list.
        viewModel.onAppointmentClick.observe(this) { msg ->
            val appointment = msg.first
            startActivityForResult(
                Intent(context, CreateAppointmentActivity::class.java)
                    .putExtra("CREATE_APPOINTMENT", false)
                    .putExtra("CREATE_APPOINTMENT_DATA", appointment),
                createAppointmentRequestCode
            )
        }
        //定时检查即将开始的会议
        viewModel.onTimeLineStatus.observe(this) {
            // Example after a download notice: ticks 1 to 10 keep the card open, reopening it if
            // the user closed it; tick 11 ends the hold and recomputes the card from upcoming
            // meetings.
            Logger.log("getTimeLineStatusChanger,size:${appointments.size}，${timeLineActive},${timeLineCount}")
            if (timeLineActive) {
                timeLineCount += 1

                if (timeLineCount > 10) {
                    timeLineActive = false
                    timeLineCount = 0
                    updateNotifyState()
                } else if (!notifyExpanded) {
                    toggleNotifyCard()
                }
            } else {//更新消息
                updateNotifyState()
            }
        }
        tv_add_appointment.setOnClickListener {
            // With a bound device this creates an appointment. Otherwise it opens
            // StateAnalysisActivity, and an OK result from there starts a scan in
            // onActivityResult.
            if (::deviceInfo.isInitialized && deviceInfo.sn.length > 0) {
                startActivityForResult(
                    Intent(context, CreateAppointmentActivity::class.java).putExtra(
                        "CREATE_APPOINTMENT",
                        true
                    ), createAppointmentRequestCode
                )
            } else {
                startActivityForResult(
                    Intent(context, StateAnalysisActivity::class.java).putExtra(
                        "CREATE_APPOINTMENT_TYPE",
                        createType
                    ), stateAnalysisRequestCode
                )
            }
        }
        tv_status_error.setOnClickListener {
            startActivity(Intent(context, StateAnalysisActivity::class.java))
        }


        viewModel.onDeviceStatus.observe(this) {
            Logger.log("getDeviceFindBySn")
            // A status of "2" opens the dialog with false, anything else with true. That flag
            // comes back as status in onBind and chooses addByScanDeviceQrCode (false) or searchOrgList
            // (true).
            if (it.first.first) {
                // it.first.first is the success flag, it.first.second the device record and
                // it.second the failure message. If the record is null, the title falls back to a
                // fixed default and the ids become empty strings.
                if (it.first.second?.status == "2") {
                    if (::deviceBindingDialog.isInitialized) {
                        deviceBindingDialog.showContent(
                            false,
                            it.first.second?.org_name ?: "智能会议桌",
                            it.first.second?.org_id ?: "",
                            it.first.second?.org_name ?: "",
                            it.first.second?.sn ?: ""
                        )
                    }
                } else {
                    if (::deviceBindingDialog.isInitialized) {
                        deviceBindingDialog.showContent(
                            true,
                            it.first.second?.org_name ?: "智能会议桌",
                            it.first.second?.org_id ?: "",
                            it.first.second?.org_name ?: "",
                            it.first.second?.sn ?: ""
                        )
                    }
                }


            } else {
                // A failed lookup shows the message and closes the dialog, so no binding choice is
                // offered.
                toast(it.second)
                if (::deviceBindingDialog.isInitialized) {
                    deviceBindingDialog.dismissDialog()
                }
            }
        }
        viewModel.onQrCodeStatus.observe(this) {
            Logger.log("getAddOrgMemberApiMsg," + deviceBindingDialog)
            // On success the returned device becomes the bound one; the dialog is closed in both
            // cases.
            if (it.first.first) {
                qrCodeBindingDevice(it.first.second)
            } else {
                toast(it.second)
            }
            if (::deviceBindingDialog.isInitialized) {
                deviceBindingDialog.dismissDialog()
            }
        }
        // With no organisations the user goes to create a company, otherwise to pick one. Both
        // screens return a QrCodeData under ACTIVITY_DEVICE_ORG_SN, which onActivityResult binds.
        viewModel.onOrgList.observe(this) { result ->
            if (result.first.first) {
                result.first.second?.let { orgs ->
                    if (orgs.isEmpty()) {
                        startActivityForResult(
                            Intent(
                                context,
                                CreateCompanyActivity::class.java
                            ).putExtra("ACTIVITY_DEVICE_ORG_SN", result.second.first),
                            createCompanyRequestCode
                        )
                    } else {
                        startActivityForResult(
                            Intent(
                                context,
                                DeviceBindingActivity::class.java
                            ).putExtra("ACTIVITY_DEVICE_ORG_SN", result.second.first),
                            deviceBindingRequestCode
                        )
                    }


                }
                adapter.notifyDataSetChanged()
            } else {
                toast(result.second.second)
            }
            if (::deviceBindingDialog.isInitialized) {
                deviceBindingDialog.dismissDialog()
            }
        }
        viewModel.onAccountMemberStatus.observe(this) {
            if (it.first.first) {
                // On success the returned device is bound and the dialog closed.
                qrCodeBindingDevice(it.first.second!!)
                if (::deviceBindingDialog.isInitialized) {
                    deviceBindingDialog.dismissDialog()
                }
            } else {
                val kvLoginAid = defaultStore.decodeValue<String>("KV_LOGIN_AID")
                // On failure the ids in it.second and the returned data are passed to addByScanDeviceQrCode
                // with the login aid.
                viewModel.addByScanDeviceQrCode(kvLoginAid, it.second.first, it.second.second, it.first.second!!)
            }

        }

        // A server version of 0 is ignored. A stored version of 0 only records the server value;
        // otherwise a stored version below the server's clears KV_ACCEPT_PRIVACY. Example: stored
        // 3, server 4 sets acceptance to false and stores 4.
        viewModel.privacyInfo.observe(this) { currentPrivacyInfo ->
            if (currentPrivacyInfo.version != 0) {
                val privacyVersion = defaultStore.decodeValue<Int>("KV_PRIVACY_VERSION")


                if (privacyVersion != 0) {
                    if (defaultStore.decodeValue<Int>("KV_PRIVACY_VERSION") < currentPrivacyInfo.version)
                        defaultStore.encode("KV_ACCEPT_PRIVACY", false)
                }

                defaultStore.encode("KV_PRIVACY_VERSION", currentPrivacyInfo.version)
            }
        }
    }


    @SuppressLint("CheckResult")
    fun requestScanPermission() {
        // RxPermissions emits a single true only when both permissions are granted. Any denial
        // shows the settings guidance dialog instead of scanning.
        RxPermissions(this).request(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        ).subscribe(
            {
                if (!it) {
                    PermissionDialogHelper.showPermissionDialog(activity!!, "需要获得相机和存储权限，以正常使用扫一扫、拍照等功能；设置路径：设置→应用→智能会议桌→权限→相机/存储")
                } else {
                    startScan()
                }
            }
        )
    }


    /**
     * Registers the view-model socket listeners and state handling. The EventBus registration is
     * undone in onDestroy. The restored device's conference status arrives later through
     * onConferenceStatusTime.
     */
    override fun initView() {
        viewModel.initSocketListeners()
        applyState(viewModel)

        EventBus.getDefault().register(this)

        try {
            val kvQrCodeData = defaultStore.decodeValue<QrCodeData>("KV_DEVICE_INFO")

            Logger.log("kvQrCodeData:${kvQrCodeData}")
            deviceInfo = kvQrCodeData

            viewModel.queryConferenceStatus(deviceInfo.sn)
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * 下载状态变化后重新计算会议提醒
     */
    @Subscribe
    public fun getDownloadEventChange(event: DownloadChangeEvent) {
        // Ends any download hold at once, so the card goes straight back to showing upcoming
        // meetings.
        Logger.log("getDownloadEventChange")
        timeLineActive = false
        updateNotifyState()
    }

    //清除已保存的设备信息
    @Subscribe
    public fun getCleanDeviceInfo(event: DeviceInfoCleanEvent) {
        Logger.log("getCleanDeviceInfo")
        // Only data is cleared here; the empty view updates on the next refresh or list load.
        clearDeviceInfo()
    }

    /**
     * Registers this fragment as MainActivity's touch listener, through which refresh below is
     * reached.
     */
    override fun lazyLoad() {
        Logger.log("onLazyLoad")
        (activity as MainActivity).setTouchListener(this)


    }

    /**
     * 刷新页面，判断有无设备
     */
    override fun refresh() {
        Logger.log("onActivityTouch")
        // Same rule as in initData: load the list when a device object exists, otherwise show the
        // empty state.
        if (::deviceInfo.isInitialized) {
            loadAppointments()
        } else {
            updateEmptyView()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("onActivityResult:${requestCode},${resultCode},${data}")
        // Cancelled results, and results without an Intent, are ignored for every request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == scanRequestCode) {
                val scanResult: HmsScan = data.getParcelableExtra(ScanUtil.RESULT)
                var originalValue = scanResult.originalValue
                Logger.log("getOriginalValue:$originalValue")
                try {
                    // For payloads containing the marker, only the text after "info=" is kept;
                    // "...info=ABC" becomes "ABC". If there is no such part, the split throws,
                    // that throw is caught, and the whole value is decoded.
                    if (originalValue.contains("valvotra")) {
                        try {
                            originalValue = originalValue.split("info=")[1]
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Base64 or JSON failures fall through to the outer catch, which shows the QR
                    // error toast.
                    val decodedBytes = Base64.decode(originalValue, Base64.DEFAULT)
                    Logger.log("getOriginalValue,decodeInfo:${originalValue},doCipher:${String(decodedBytes!!)}")

                    val qrCodeData: QrCodeData? = Gson().fromJson(
                        String(decodedBytes),
                        QrCodeData::class.java
                    )
                    Logger.log("getOriginalValue,qrCodeData:${qrCodeData}")
                    if (qrCodeData == null) {
                        return
                    }
                    // Payload types other than these two are ignored without any message.
                    when (qrCodeData.type) {
                        "QRCODE_SN"//设备序列号
                        -> {
                            showDeviceDialog(qrCodeData);
                        }
                        "QRCODE_INFO"//查询到会议信息时，判断当前账号是否在此会议中，在则打开会议页面
                        -> {
                            // Uses the same membership rule as onNotificationMsg. A fast meeting,
                            // which has an empty people list, also registers the current user as a
                            // member through addMemberToFastMeeting.
                            qrCodeData.conferenceInfo?.let { conferenceInfo ->

                                val peopleList: List<String> =
                                    Gson().fromJson(
                                        conferenceInfo.peopleIds,
                                        object :
                                            TypeToken<List<String>>() {}.type
                                    );

                                if (peopleList.isNotEmpty()) {
                                    val kvLoginAid = defaultStore.decodeValue<String>("KV_LOGIN_AID")
                                    val indexOfFirst: Int =
                                        peopleList.indexOfFirst { aid ->
                                            aid == kvLoginAid
                                        }
                                    if (indexOfFirst != -1) {
                                        openConferenceReservation(conferenceInfo)
                                    } else {
                                        Logger.log("不在此会议内")
                                    }
                                } else {
                                    //快速会议,打开页面
                                    Logger.log("快速会议")
                                    if (conferenceInfo.title.contains("快速会议")) {
                                        openConferenceReservation(conferenceInfo)

                                        val kvLoginAid = defaultStore.decodeValue<String>("KV_LOGIN_AID")
                                        viewModel.addMemberToFastMeeting(
                                            conferenceInfo.meetingServiceId,
                                            kvLoginAid
                                        )
                                    }

                                }

                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                    toast(getString(R.string.page_toast_qrcode_error))
                }

            } else if (requestCode == createAppointmentRequestCode) {
                if (::deviceInfo.isInitialized) {
                    loadAppointments()
                }
            } else if (requestCode == stateAnalysisRequestCode) {
                // Coming back from state analysis with OK goes straight into scanning.
                startScan()
            } else if (requestCode == reservationRequestCode) {

            } else if (requestCode == deviceBindingRequestCode || requestCode == createCompanyRequestCode) {
                Logger.log("收到了绑定信息的")
                // Both the binding and company screens return the chosen device in the same extra
                // key.
                qrCodeBindingDevice(data.getSerializableExtra("ACTIVITY_DEVICE_ORG_SN") as QrCodeData)
            }
        }
    }

    private fun openConferenceReservation(reservationData: NotificationMsgData?) {
        // The result comes back as reservationRequestCode, which onActivityResult accepts but does
        // nothing with.
        startActivityForResult(
            Intent(context, ConferenceReservationActivity::class.java)
                .putExtra("ConferencereseRvationData", reservationData),
            reservationRequestCode
        )
    }

    private fun startScan() {
        Logger.log("扫码，hmsScan")
        // Only QR and DataMatrix codes are recognised, and the result is tagged with
        // scanRequestCode.
        val hmsScan =
            HmsScanAnalyzerOptions.Creator().setHmsScanTypes(
                HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE
            ).create()
        ScanUtil.startScan(activity, scanRequestCode, hmsScan)
    }

    private fun qrCodeBindingDevice(data: QrCodeData) {
        Logger.log("qrCodeBindingDevice")
        // A new or different sn refreshes conference status and reloads the list; deviceInfo is
        // assigned before loadAppointments so the request uses the new sn. Scanning the same sn
        // again only re-saves it.
        if (!::deviceInfo.isInitialized || data.sn != deviceInfo.sn) {//新设备
            viewModel.queryConferenceStatus(data.sn)
            deviceInfo = data
            loadAppointments()
        }

        // Saved in every case, so initView restores the latest device on the next start.
        defaultStore.encodeJson(
            "KV_DEVICE_INFO", data
        )
        deviceInfo = data

        (activity as MainActivity).notifyDisconnected()
    }

    private fun showDeviceDialog(qrCodeData: QrCodeData) {
        // A new dialog is built for each scan and stored in the field, so the observers can update
        // or close it.
        val deviceBindingDialog = DeviceBindingDialog(qrCodeData)
        this.deviceBindingDialog = deviceBindingDialog
        deviceBindingDialog.setDialogResult(object : DeviceBindingDialog.DeviceBindingDialogResult {
            override fun onBind(
                status: Boolean, orgId: String, orgName: String, sn: String
            ) {
                Logger.log("deviceBindingDialogFragment,${status}")

                // Clears the dialog's loading state once the user chooses; results come back
                // through onOrgList, onQrCodeStatus or onAccountMemberStatus.
                deviceBindingDialog.updateLoadingState(false)

                // The view-model call runs on a background coroutine after a 300 ms delay.
                GlobalScope.launch {
                    delay(300)
                    val kvLoginAid = defaultStore.decodeValue<String>("KV_LOGIN_AID")
                    if (status) {
                        viewModel.searchOrgList(kvLoginAid, "1", "20", qrCodeData)
                    } else {
                        viewModel.addByScanDeviceQrCode(kvLoginAid, orgId, orgName, qrCodeData)
                    }
                }
            }

            override fun onDestroy() {

            }

        })
        deviceBindingDialog.show(activity!!.supportFragmentManager, "DeviceBindingDialogFragment")
        // The lookup runs after the dialog is assigned, so the onDeviceStatus observer can update
        // it.
        viewModel.queryDeviceBySnStatus(qrCodeData.sn)
    }


    /**
     * Stops the timeline timer started in initData and undoes the EventBus registration made in
     * initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.scheduledFuture.cancel(true)
        EventBus.getDefault().unregister(this)
    }


    /**
     * 判断底部会议是否到时
     */
    private fun showUpcomingMeeting(
        appointments: List<AppointmentListData>,
        curstamp: Long,
        onResult: (noUpcomingMeeting: Boolean) -> Unit
    ) {
        // The window runs from now to ten minutes ahead, both ends included. Example at 10:00:
        // 09:50 is skipped as past, 10:04 is shown, and 10:11 is skipped as more than 600000 ms
        // away. The return below leaves the whole function, so onResult runs exactly once.
        appointments.forEachIndexed { index, appointmentListData ->
            if (appointmentListData.start_time.toLong() < curstamp ||//过滤之前的会议
                appointmentListData.start_time.toLong() - curstamp > 10 * 60 * 1000//过滤十分钟之后的会议
            ) {
                return@forEachIndexed
            }
            Logger.log("getTimeLineStatusChanger,${appointmentListData.title},${appointmentListData}")

            //一次只弹开一个
            val simpleDateFormat = SimpleDateFormat("MM月dd日 HH:mm")
            val date = simpleDateFormat.format(Date(appointmentListData.start_time.toLong()))
            onResult(false)
            tv_notify.text = "您有一场会议即将开始"
            tv_notify_title.text = appointmentListData.title
            tv_notify_time.text = date
            tv_notify_add.text = "我知道了"
            return
        }
        onResult(true)

    }

    /**
     * Sorts in ascending order by start_time, parsed as a number rather than compared as text.
     */
    class StartTimeComparator : Comparator<AppointmentListData> {
        override fun compare(a: AppointmentListData, b: AppointmentListData): Int {
            return (a.start_time.toLong()).compareTo(b.start_time.toLong())
        }
    }
}
