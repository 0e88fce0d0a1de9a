/*
 * Runs a screen that either books a new conference-table appointment or shows an existing one,
 * which its creator can edit or cancel; the CREATE_APPOINTMENT intent extra picks the mode.
 * initView reads the intent and wires the widgets. initData loads the bound device from the
 * key-value store, asks the view model for its online status and observes the view model's result
 * streams. The time dialogs fill zero-padded start fields and a minute count, and updateEndTime
 * turns these into the epoch-millisecond start and end sent to the view model, while chosen
 * contacts arrive as EventBus events. updateSubmitState runs after input changes to enable or
 * disable the submit buttons, and requests that succeed finish the screen with RESULT_OK.
 */
package com.valvotra.conferencephone.ui.appointment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import logging.util.Logger
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.showToast
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.event.ContactsSelectEvent
import com.valvotra.conferencephone.model.appointment.AppointmentListData
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.valvotra.conferencephone.model.mine.ContactsData
import com.valvotra.conferencephone.ui.mine.ContactsActivity
import com.valvotra.conferencephone.utils.TimeFormatUtils
import com.valvotra.conferencephone.view.dialog.CreateAppointmentDialog
import com.valvotra.conferencephone.view.dialog.TimeDurationDialog
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_create_appointment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.find
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Form state lives in lateinit fields that stay unset until a dialog, an event or the stored
 * appointment fills them, so validation checks isInitialized rather than comparing against
 * defaults.
 */
class CreateAppointmentActivity : BaseActivity() {

    /**
     * Set only when an existing appointment is opened; create mode never assigns it, so reads are
     * guarded with isInitialized or limited to edit paths.
     */
    lateinit var appointmentListData: AppointmentListData
    private val viewModel by viewModel<AppointmentViewModel>()
    /**
     * The start fields hold zero-padded digit strings, such as "03" for a month, and updateEndTime
     * joins them in yyyyMMddHHmm order.
     */
    lateinit var startYear: String
    lateinit var startMonth: String
    lateinit var startDay: String
    lateinit var startHour: String
    lateinit var startMinute: String
    /**
     * Meeting length in minutes as a string, such as "90"; the duration dialog and the stored
     * appointment both write it.
     */
    lateinit var duration: String

    /**
     * Written only by updateEndTime, from the computed end instant.
     */
    lateinit var endYear: String
    lateinit var endMonth: String
    lateinit var endDay: String
    lateinit var endHour: String
    lateinit var endMinute: String

    /**
     * Participant ids sent with create and update requests; setParticipants replaces the whole
     * list.
     */
    var peopleIds: MutableList<String> = arrayListOf()
    /**
     * Defaults to true and is overwritten from the intent in initView.
     */
    var isCreate = true

    /**
     * Epoch milliseconds as decimal strings, written only by updateEndTime.
     */
    lateinit var startTime: String
    lateinit var endTime: String
    /**
     * The chosen host, which comes from a contact event or is rebuilt from the stored reserve
     * member in showDetailView.
     */
    lateinit var hostPeopleData: ContactsData

    /**
     * The bound device, decoded from the KV_DEVICE_INFO JSON; its sn identifies the table in
     * status and reserve requests.
     */
    lateinit var devicesInfo: QrCodeData
    /**
     * Stays false until the status query reports otherwise, so a missing or unreadable device
     * record keeps the submit buttons disabled.
     */
    var deviceOnline = false

    /**
     * Set once an update is sent; after that, back and the navigation icon return RESULT_OK for an
     * existing appointment.
     */
    var submitted = false
    /**
     * Reads isCreate and appointmentListData, so it needs initView to have set them from the
     * intent first.
     */
    override fun initData() {
        // Any failure reading or parsing the device record is caught here, which leaves
        // devicesInfo unset and skips the status query.
        try {
            val store = defaultStore
            Logger.log("T::class," + QrCodeData::class + ",KV_DEVICE_INFO," + QrCodeData::class.simpleName)
            val kvQrCodeData: QrCodeData = Gson().fromJson(store.decodeString("KV_DEVICE_INFO"), QrCodeData::class.java)
            Logger.log("kvQrCodeData:" + kvQrCodeData)
            devicesInfo = kvQrCodeData
            viewModel.queryConferenceStatus(devicesInfo.sn)
            tv_room_status.text = devicesInfo.name
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (!isCreate) {
                g_row.visibility = View.GONE
                val store = defaultStore
                Logger.log("T::class," + String::class + ",KV_LOGIN_AID," + String::class.simpleName)
                val account = store.decodeString("KV_LOGIN_AID", "") as String
                // In view mode the edit button appears only when a non-empty creator id matches
                // the logged-in account read from KV_LOGIN_AID.
                if (this::appointmentListData.isInitialized && appointmentListData.meeting_creator_id.length > 0 && account == appointmentListData.meeting_creator_id) {
                    toolbar_update.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Passing false fills the fields from the stored appointment without touching the toolbar
        // buttons.
        if (!isCreate) {
            showDetailView(false)
        }
        // The status stream also updates deviceOnline, which updateSubmitState uses.
        viewModel.onConferenceStatusTime.observe(this) {
            onDeviceStatusChanged(it)
        }
        viewModel.onReserveResult.observe(this) {
            onReserveResult(it)
        }
        // A finished sync only dismisses the loading indicator.
        viewModel.onLastSyncTime.observe(this) {
            onRequestFinished(it)
        }
        viewModel.onUpdateResult.observe(this) {
            onUpdateResult(it)
        }
        viewModel.onDeleteStatus.observe(this) {
            onDeleteResult(it)
        }

    }

    private fun onRequestFinished(it: Long?) {
        hideLoading()

    }

    /**
     * Passing true makes an existing appointment editable: the bottom button becomes the
     * cancel-appointment action, and the time, host and people controls become clickable. Passing
     * false returns to read-only mode by reloading the stored appointment.
     */
    private fun setEditMode(edit: Boolean) {
        if (edit) {
            g_row.visibility = View.VISIBLE
            toolbar_sure.visibility = View.VISIBLE
            toolbar_cancel.visibility = View.VISIBLE
            toolbar_update.visibility = View.GONE

            // Removes the navigation arrow while editing; showDetailView(true) puts it back.
            toolbar.setNavigationIcon(null)
            bt_appointment_add.visibility = View.VISIBLE
            bt_appointment_add.text = "取消预约"
            bt_appointment_add.background = resources.getDrawable(R.drawable.select_deic_share)

            et_title.setEnabled(true)
            et_title.setBackground(resources.getDrawable(R.drawable.shape_solid_f3f4f5_conner))

            tv_ent_time_select_new.isClickable = true
            tv_start_time_select_new.isClickable = true
            fl_people.isClickable = true
            tv_host_people_select.isClickable = true
            // Places the cursor at the end of the existing title.
            et_title.setSelection(et_title.length())


            // Applies the same styling as onDeviceStatusChanged, repeated here because that
            // handler skips styling while the confirm button is hidden.
            if (!deviceOnline) {
                tv_room_status.setTextColor(resources.getColor(R.color.color_d90001))
                v_row5.visibility = View.GONE
                tv_room_tips.visibility = View.VISIBLE
                if (isCreate) {
                    tv_room_tips.text = getString(R.string.conference_not_online_timing)
                } else {
                    tv_room_tips.text = getString(R.string.conference_not_online_cancel)
                }
            } else {
                tv_room_status.setTextColor(resources.getColor(R.color.color_32b44b))
                v_row5.visibility = View.VISIBLE
                tv_room_tips.visibility = View.GONE
            }
        } else {
            showDetailView(true)
        }
        updateSubmitState()
    }

    /**
     * On success the edited values are copied into appointmentListData before
     * showDetailView(true), so the reloaded view shows them rather than the old ones; on failure
     * the screen stays in edit mode and shows the message.
     */
    private fun onUpdateResult(it: Pair<Boolean, String>) {
        if (it.first) {
            toast("更新成功")
            appointmentListData.start_time = startTime
            appointmentListData.end_time = endTime
            appointmentListData.duration = duration
            appointmentListData.reserve_member.name = hostPeopleData.nickname
            appointmentListData.reserve_member.mobile = hostPeopleData.tel
            appointmentListData.title = et_title.text.toString()
            showDetailView(true)

        } else {
            toast(it.second.toString())

        }
    }

    /**
     * Success returns RESULT_OK with the server message under ACTIVITY_EMPTY and closes the
     * screen; failure only shows the message.
     */
    private fun onDeleteResult(it: Pair<Boolean, String>) {
        hideLoading()
        toast(it.second)
        if (it.first) {
            setResult(Activity.RESULT_OK, Intent().putExtra("ACTIVITY_EMPTY", it.second.toString()))
            finish()
        }

    }

    override fun initView() {
        //修改状态栏颜色
        setTransparentStatusBar(Color.WHITE)

        //根布局顶部留出状态栏高度
        val rootView = (findViewById<ViewGroup>(android.R.id.content))?.getChildAt(0)
        rootView?.topPadding = statusBarHeight()

        applyState(viewModel)
        // A missing extra means create mode; an existing appointment must arrive as a serializable
        // AppointmentListData under CREATE_APPOINTMENT_DATA, and the cast fails otherwise.
        isCreate = intent.getBooleanExtra("CREATE_APPOINTMENT", true)
        if (!isCreate) {
            appointmentListData = intent.getSerializableExtra("CREATE_APPOINTMENT_DATA") as AppointmentListData
        }
        // Contact picker results arrive as ContactsSelectEvent events rather than activity results.
        // The matching unregister happens in onDestroy.
        EventBus.getDefault().register(this)
        // Leaving an existing appointment after an update reports RESULT_OK; in every other case
        // the result stays at its default.
        toolbar.setNavigationOnClickListener {
            if (!isCreate && submitted) {
                setResult(Activity.RESULT_OK, Intent().putExtra("ACTIVITY_EMPTY", "返回"))
            }
            finish()
        }
        tv_start_time_select_new.setOnClickListener {
            // Create mode fills the start fields with the current time before the dialog opens, so
            // they are set even if the dialog is dismissed.
            if (isCreate) {
                setCurrentTime()
            }
            val startTimeDialog = CreateAppointmentDialog()
            startTimeDialog.registerResultListener(CreateAppointmentDialog.AppointmentResultListener { year, month, day, hour, minute, week ->
                Logger.log("year:$year,month:$month,day:$day,week:$week,hour:$hour,minute:$minute")

                startYear = year
                // The dialog returns strings that are converted to ints and padded; for example,
                // month "3", day "7", hour "9" and minute "5" give startMonth "03" and the label
                // "03月7日  09:05", with the day shown unpadded.
                startMonth = TimeFormatUtils.padZero(2, month.toInt())
                startDay = TimeFormatUtils.padZero(2, day.toInt())
                startHour = TimeFormatUtils.padZero(2, hour.toInt())
                startMinute = TimeFormatUtils.padZero(2, minute.toInt())
                val rootView = (findViewById<ViewGroup>(android.R.id.content))?.getChildAt(0)
                val startdayText = rootView?.find<TextView>(R.id.tv_start_time_select_new)
                startdayText?.text =
                    TimeFormatUtils.padZero(2, month.toInt()) + "月" + day + "日  " + TimeFormatUtils.padZero(2, hour.toInt()) + ":" + TimeFormatUtils.padZero(2, minute.toInt())
                // Recomputes the end whenever the start changes, then updates the button state.
                updateEndTime()
                updateSubmitState()

            })
            startTimeDialog.show(this.supportFragmentManager, "StartTimeSelectionDialogFragment")
        }

        tv_ent_time_select_new.setOnClickListener {

            val timeDurationDialog = TimeDurationDialog()
            timeDurationDialog.registerResultListener(TimeDurationDialog.DurationResultListener { timeList, duration ->
                val rootView = (findViewById<ViewGroup>(android.R.id.content))?.getChildAt(0)
                val durationText = rootView?.find<TextView>(R.id.tv_ent_time_select_new)
                durationText?.text = timeList
                // The dialog value is multiplied by 60 and truncated, so 1.5 becomes "90" minutes,
                // the unit updateEndTime expects.
                this.duration = (duration * 60).toInt().toString()
                updateEndTime()
                updateSubmitState()
            })
            timeDurationDialog.show(this.supportFragmentManager, "TimeDurationDialogFragment")
        }

        et_title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Checking on every keystroke keeps the buttons in step when the title is emptied.
                updateSubmitState()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // The host picker and the three participant views open the same contacts screen; the flag
        // decides which branch of getContactsDataList handles the reply.
        tv_host_people_select.setOnClickListener {
            openContactsPicker(true)
        }
        tv_people_des.setOnClickListener {
            openContactsPicker(false)
        }
        fl_people.setOnClickListener {
            openContactsPicker(false)
        }
        tv_people.setOnClickListener {
            openContactsPicker(false)
        }
        toolbar_update.setOnClickListener {
            setEditMode(true)
        }
        toolbar_cancel.setOnClickListener {
            setEditMode(false)
        }
        toolbar_sure.setOnClickListener {
            submitAppointment()
        }
        // The same button creates an appointment in create mode and cancels one otherwise. Checks
        // run in order, and the first failure shows its toast and stops.
        bt_appointment_add.setOnClickListener {
            if (et_title.text.toString().length == 0) {
                toast("请填写会议主题")
                return@setOnClickListener
            }
            if (!this::hostPeopleData.isInitialized) {
                toast("请选择预约人")
                return@setOnClickListener
            }
            if (!this::startYear.isInitialized) {
                toast("请选择开始时间")
                return@setOnClickListener
            }
            if (!this::duration.isInitialized) {
                toast("请选择会议时长")
                return@setOnClickListener
            }
            // Even with every field filled, an offline or unknown device status blocks the
            // request.
            if (!deviceOnline) {
                toast("会议桌连接状态异常")
                return@setOnClickListener
            }

            Logger.log("预约了")
            val orgIdStore = defaultStore
            Logger.log("T::class," + String::class + ",KV_LOGIN_ORG_ID," + String::class.simpleName)
            val orgId = orgIdStore.decodeString("KV_LOGIN_ORG_ID", "") as String
            val accountStore = defaultStore
            Logger.log("T::class," + String::class + ",KV_LOGIN_AID," + String::class.simpleName)
            val account = accountStore.decodeString("KV_LOGIN_AID", "") as String
            if (isCreate) {
                viewModel.reserveConferenceStatus(
                    devicesInfo.sn,
                    orgId,
                    account,
                    duration.toDouble().toInt().toString(),
                    endTime,
                    startTime,
                    "",
                    hostPeopleData.id.toString(),
                    peopleIds,
                    et_title.text.toString()
                )
            } else {
                // For an existing appointment this button is the cancel action, which deletes the
                // appointment by id.
                viewModel.deleteAppointmentListData(appointmentListData.id)
            }

        }
    }
    /**
     * Sends the edited fields against the existing id. It needs hostPeopleData, duration,
     * startTime and endTime, which showDetailView sets for an appointment that has a reserve
     * member.
     */
    private fun submitAppointment() {
        submitted = true
        viewModel.updateAppointmentInfo(
            appointmentListData.id, hostPeopleData.id.toString(), duration, endTime, startTime, peopleIds,
            et_title.text.toString()
        )

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_appointment
    }

    /**
     * Calendar.MONTH counts from zero, hence the +1: March gives 2, stored as "03". The end fields
     * and startTime are left alone because updateEndTime is not called here.
     */
    fun setCurrentTime() {
        val cd = Calendar.getInstance()
        val nowyear = cd[Calendar.YEAR]
        val month = cd[Calendar.MONTH]
        val day = cd[Calendar.DATE]
        val hour = cd[Calendar.HOUR_OF_DAY]
        val minute = cd[Calendar.MINUTE]
        startYear = nowyear.toString()
        startMonth = TimeFormatUtils.padZero(2, month + 1)
        startDay = TimeFormatUtils.padZero(2, day)
        startHour = TimeFormatUtils.padZero(2, hour)
        startMinute = TimeFormatUtils.padZero(2, minute)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only records the result; returning super keeps the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isCreate && submitted) {
            setResult(Activity.RESULT_OK, Intent().putExtra("ACTIVITY_EMPTY", "返回"))
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * This does nothing until both the start and the duration are known. startTime and endTime
     * become epoch milliseconds in the device time zone. Example: 14:30 plus "90" gives 16:00.
     * 23:30 plus "60" rolls over to 00:30, and the end fields show the next day.
     */
    fun updateEndTime() {
        val format = SimpleDateFormat("yyyyMMddHHmm")
        if (this::startYear.isInitialized && this::duration.isInitialized) {

            val startMillis = format.parse(startYear + startMonth + startDay + startHour + startMinute).time
            val endMillis = startMillis + (duration.toDouble() * 60 * 1000).toLong()
            startTime = startMillis.toString()
            endTime = endMillis.toString()
            // The end instant is split back into fixed-width parts.
            val endDigits = format.format(endMillis)
            endYear = endDigits.substring(0, 4)
            endMonth = endDigits.substring(4, 6)
            endDay = endDigits.substring(6, 8)
            endHour = endDigits.substring(8, 10)
            endMinute = endDigits.substring(10, 12)


        }
    }

    /**
     * Re-reads the device record on each open instead of using devicesInfo. An empty sn and a
     * missing or unparsable record each stop with their own toast.
     */
    private fun openContactsPicker(hostPeople: Boolean) {
        try {
            val store = defaultStore
            Logger.log("T::class," + QrCodeData::class + ",KV_DEVICE_INFO," + QrCodeData::class.simpleName)
            val kvQrCodeData: QrCodeData = Gson().fromJson(store.decodeString("KV_DEVICE_INFO"), QrCodeData::class.java)
            Logger.log("kvQrCodeData:" + kvQrCodeData)
            if (kvQrCodeData.sn.length == 0) {
                toast("无法查看，请重新关联会议桌")
                return
            }
            // CONTACTS_TYPE is always true here; CONTACTS_TYPE_HOST carries the role the selection
            // is for.
            startActivity(Intent(this, ContactsActivity::class.java)
                .putExtra("CONTACTS_TYPE", true)
                .putExtra("CONTACTS_TYPE_HOST", hostPeople))
        } catch (e: Exception) {
            e.printStackTrace()
            toast("请扫描会议桌二维码进行关联")

        }
    }

    /**
     * EventBus's default thread mode delivers on the posting thread, and this handler touches
     * views, so the event has to be posted from the main thread.
     */
    @Subscribe
    fun getContactsDataList(data: ContactsSelectEvent) {
        Logger.log("getContactsDataList," + data.list.size.toString())
        // Host mode takes the first contact, so a host event must carry at least one entry.
        if (data.hostPeople) {
            this.hostPeopleData = data.list[0]
            tv_host_people_select.text = hostPeopleData.nickname
            updateSubmitState()
        } else {
            // For an existing appointment, the chosen participants are written straight into
            // appointmentListData as well as into the form.
            if (!data.list.isEmpty()) {
                val lists = data.list
                if (this::appointmentListData.isInitialized) {
                    appointmentListData.participant_list = lists
                }
                setParticipants(data.list)
                tv_people_des.visibility = View.INVISIBLE
            } else {
                fl_people.visibility = View.GONE
                tv_people_des.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Builds the avatar, id and name lists in the input order, so index i refers to the same
     * contact in all three; an empty list hides both participant views and shows the hint.
     */
    private fun setParticipants(list: List<ContactsData>) {
        Logger.log("setFlPeopleData," + list.size.toString())

        if (list.isEmpty()) {
            tv_people.visibility = View.GONE
            fl_people.visibility = View.GONE
            tv_people_des.visibility = View.VISIBLE
        } else {
            tv_people_des.visibility = View.INVISIBLE

            val avatarUrls: MutableList<String> = arrayListOf()
            val participantIds: MutableList<String> = arrayListOf()
            val participantNames: MutableList<String> = arrayListOf()
            list.forEach {
                avatarUrls.add(it.avatar)
                participantIds.add(it.id.toString())
                participantNames.add(it.nickname)

            }
            peopleIds = participantIds
            fl_people.setFlag(true)
            fl_people.visibility = View.VISIBLE
            fl_people.setNames(participantNames)
            fl_people.setUrls(avatarUrls)
        }

    }


    /**
     * Stores the flag and updates the button state first. The styling is then skipped in view mode
     * of an existing appointment, which is detected by the hidden confirm button.
     */
    private fun onDeviceStatusChanged(it: Pair<Boolean, *>) {
        Logger.log("getConferenceDeviceStatus," + it.first.toString())
        deviceOnline = it.first
        updateSubmitState()
        if (toolbar_sure.visibility != View.VISIBLE && !isCreate) {
            return
        }
        if (!it.first) {
            tv_room_status.setTextColor(resources.getColor(R.color.color_d90001))
            v_row5.visibility = View.GONE
            tv_room_tips.visibility = View.VISIBLE
            // Create mode and edit mode show different offline tips.
            if (isCreate) {
                tv_room_tips.text = getString(R.string.conference_not_online_timing)
            } else {
                tv_room_tips.text = getString(R.string.conference_not_online_cancel)
            }
        } else {
            tv_room_status.setTextColor(resources.getColor(R.color.color_32b44b))
            v_row5.visibility = View.VISIBLE
            tv_room_tips.visibility = View.GONE
        }
    }

    /**
     * The outer pair's first element holds the success flag in its own first slot; the message is
     * shown either way.
     */
    private fun onReserveResult(it: Pair<Pair<Boolean, *>, String>) {
        showToast(it.second)
        hideLoading()
        if (it.first.first) {
            setResult(Activity.RESULT_OK, Intent().putExtra("ACTIVITY_EMPTY", it.second.toString()))
            finish()
        }
    }

    /**
     * Loads appointmentListData into a read-only form; passing true also restores the view-mode
     * toolbar and hides the bottom button. It rebuilds the start fields, duration, startTime and
     * endTime from the stored values, so any unsaved edits to them are discarded.
     */
    private fun showDetailView(restoreButton: Boolean) {
        if (restoreButton) {
            toolbar_sure.visibility = View.GONE
            toolbar_cancel.visibility = View.GONE
            toolbar_update.visibility = View.VISIBLE

            toolbar.navigationIcon = resources.getDrawable(R.drawable.arrow_back_black)
            bt_appointment_add.visibility = View.GONE
            bt_appointment_add.text = "取消预约"
            bt_appointment_add.background = resources.getDrawable(R.drawable.select_ltblue_d1f2ff)

            g_row.visibility = View.GONE
        }
        tv_room_status.setTextColor(resources.getColor(R.color.color_32b44b))
        v_row5.visibility = View.GONE
        tv_room_tips.visibility = View.GONE
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmm")
        // start_time holds epoch milliseconds as a string; it is formatted in the device time zone
        // and cut into fixed-width fields.
        val startBody = simpleDateFormat.format(appointmentListData.start_time.toLong())
        startYear = startBody.substring(0, 4)
        startMonth = startBody.substring(4, 6)
        startDay = startBody.substring(6, 8)
        startHour = startBody.substring(8, 10)
        startMinute = startBody.substring(10, 12)

        duration = appointmentListData.duration
        // Recomputes startTime and endTime so that a later update request carries matching values.
        updateEndTime()

        tv_start_time_select_new.text =
            TimeFormatUtils.padZero(2, startMonth.toInt()) + "月" + startDay + "日  " + TimeFormatUtils.padZero(2, startHour.toInt()) + ":" + TimeFormatUtils.padZero(2, startMinute.toInt())
        et_title.setText(appointmentListData.title.toString())
        et_title.setEnabled(false)
        et_title.setBackground(null)

        tv_ent_time_select_new.isClickable = false
        tv_start_time_select_new.isClickable = false
        fl_people.isClickable = false
        tv_host_people_select.isClickable = false

        bt_appointment_add.visibility = View.GONE


        // The host is rebuilt as ContactsData from the reserve member, with an empty first
        // argument, so that submitAppointment can send its id.
        if (appointmentListData.reserve_member != null) {
            appointmentListData.reserve_member.name?.let {
                tv_host_people_select.text = it
            }
            hostPeopleData = ContactsData(
                "",
                id = appointmentListData.reserve_member.id.toLong(),
                nickname = appointmentListData.reserve_member.name,
                tel = appointmentListData.reserve_member.mobile
            )

        }
        // Without a reserve member, a title containing the quick-meeting marker shows a fixed
        // label in place of a host.
        if (appointmentListData.reserve_member == null && appointmentListData.title.contains("快速会议")) {
            tv_host_people_select.text = getString(R.string.fast_meeting_receiver)
        }
        setParticipants(appointmentListData.participant_list)
        duration = appointmentListData.duration
        // The stored duration must be a whole-minute string: "90" shows 1小时30分钟, "60" shows 1小时
        // and "45" shows 45分钟.
        val hour = appointmentListData.duration.toInt() / 60
        val min = appointmentListData.duration.toInt() % 60
        if (hour > 0) {
            if (min != 0) {
                tv_ent_time_select_new.text = hour.toString() + "小时" + min + "分钟"
            } else {
                tv_ent_time_select_new.text = hour.toString() + "小时"
            }

        } else {
            tv_ent_time_select_new.text = min.toString() + "分钟"
        }

    }

    /**
     * Both buttons are enabled only when every condition holds: a non-empty title, a non-empty
     * host label, a chosen host, a set start, a set duration and an online device.
     */
    fun updateSubmitState() {
        var enable = true
        if (et_title.text.toString().length == 0) {
            enable = false
        }
        // The host label is checked as well as hostPeopleData; in view mode the label is filled
        // from the reserve member's name.
        if (tv_host_people_select.text.toString().length == 0) {
            enable = false
        }
        if (!this::hostPeopleData.isInitialized) {
            enable = false
        }
        if (!this::startYear.isInitialized) {
            enable = false
        }
        if (!this::duration.isInitialized) {
            enable = false
        }
        if (!deviceOnline) {
            enable = false
        }
        bt_appointment_add.isEnabled = enable
        toolbar_sure.isEnabled = enable

    }
}
