/*
 * Shows the details of one finished appointment, passed in as an AppointmentListData extra, and
 * lets the user open its meeting record, download it, or see the full attendee list. initView
 * fills the text views, stores meetingNum and asks the view model for local history of that
 * meeting. The observers in initData then set the action button's label and enabled state from
 * that history and from the socket connection, and they load banner images once a record exists.
 * The click handler branches on the label the observer set, so the button text is the state shared
 * between the observer and the click handler.
 */
package com.valvotra.conferencephone.ui.record

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.appointment.AppointmentListData
import com.valvotra.conferencephone.model.appointment.NotificationMsgData
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.valvotra.conferencephone.model.record.RecordImageData
import com.valvotra.conferencephone.room.ConferenceHisData
import com.valvotra.conferencephone.ui.appointment.ConferenceReservationActivity
import com.valvotra.conferencephone.ui.minutes.MinutesOfMeetingActivity
import com.valvotra.conferencephone.utils.TimeFormatUtils
import com.valvotra.conferencephone.view.banner.LoopPagerAdapter
import com.valvotra.conferencephone.view.banner.RollViewPager
import com.valvotra.conferencetv.socket.SocketClientManager
import com.google.gson.Gson
import logging.util.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.reflect.KClass

class AttendanceRecordsActivity : BaseActivity() {

    private val viewModel: RecordFragmentViewModel by viewModel()
    lateinit var appointmentListData: AppointmentListData
    var meetingNum: String = ""
        private set
    /**
     * First local history row for this meeting. Only the history observer sets it, and only when
     * its list is non-empty, so the click handler checks isInitialized before using it.
     */
    lateinit var conferenceHisData: ConferenceHisData

    override fun getLayoutId(): Int = R.layout.activity_attendance_records

    override fun initView() {
        setTransparentStatusBar(0)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        applyState(viewModel)

        // The non-null cast throws if the extra is absent. The object is forwarded unchanged under
        // the same key when the attendee line is tapped.
        appointmentListData = (intent.getSerializableExtra(
            "ACTIVITY_ATTENDANCE_CONTACT_LIST"
        ) as AppointmentListData)

        showAttendanceInfo(appointmentListData)
        // Assigned before the history query because the history observer passes meetingNum to
        // initRecoverImage.
        meetingNum = appointmentListData.meeting_num

        // Results arrive through conferenceHisByMeetingLiveData, which initData observes.
        viewModel.queryConferenceHisById(appointmentListData.meeting_num)
        findViewById<AppCompatTextView>(R.id.tv_attendance_people).setOnClickListener {
            startActivity(
                Intent(this@AttendanceRecordsActivity, AttendanceListActivity::class.java)
                    .putExtra(
                        "ACTIVITY_ATTENDANCE_CONTACT_LIST", appointmentListData
                    )
            )
        }
        findViewById<AppCompatButton>(R.id.bt_attendance).setOnClickListener {
            // This label is set by the history observer when a local record exists. Any other
            // label takes the download path below.
            if (findViewById<AppCompatButton>(R.id.bt_attendance).text.toString() == "查看会议记录") {
                if (::conferenceHisData.isInitialized) {
                    startActivity(
                        Intent(
                            this@AttendanceRecordsActivity,
                            MinutesOfMeetingActivity::class.java
                        ).putExtra("TimeLineData", conferenceHisData)
                    )
                    // The record screen replaces this one, so this screen is closed after the
                    // hand-off.
                    this@AttendanceRecordsActivity.finish()
                }
            } else if (::appointmentListData.isInitialized) {
                try {
                    // The formatters have no explicit locale, so they use the device's default
                    // locale and time zone.
                    val sdfMonth = SimpleDateFormat("MM月dd日")
                    val sdfHh = SimpleDateFormat("HH")
                    val sdfMM = SimpleDateFormat("mm")
                    // Hour and minute are parsed to Int so TimeFormatUtils.padZero(2, ...)
                    // receives a number.
                    val startHours = sdfHh.format(Date(appointmentListData.actual_start_time.toLong())).toInt()
                        .let {
                            TimeFormatUtils.padZero(2, it)
                        }
                    val startMin = sdfMM.format(Date(appointmentListData.actual_start_time.toLong())).toInt()
                        .let {
                        TimeFormatUtils.padZero(2, it)
                        }
                    val endHour = sdfHh.format(Date(appointmentListData.actual_end_time.toLong())).toInt()
                        .let {
                        TimeFormatUtils.padZero(2, it)
                        }
                    val endMin = sdfMM.format(Date(appointmentListData.actual_end_time.toLong())).toInt()
                        .let {
                        TimeFormatUtils.padZero(2, it)
                        }
                    // Month and day of the actual start, shown as the date part of conferenceTime.
                    val date = sdfMonth.format(Date(appointmentListData.actual_start_time.toLong()))
                    // The result is in minutes. For example,
                    // 5,400,000 ms gives 90.0, then hours 1 and minutes 30, so "1h30min";
                    // 2,700,000 ms gives "45min".
                    val duration = appointmentListData.actual_end_time.toLong() - appointmentListData.actual_start_time.toLong()
                    val durationMinutes = duration.toDouble() / 60_000.toDouble()
                    Logger.d("duration:$duration,durationSec:$durationMinutes")
                    val durationHour = durationMinutes / 60f
                    val hours: Int = durationHour.toInt()
                    val minutes = (durationMinutes % 60).toInt()
                    val formatDuration =
                        if (hours > 0) "${hours}h${minutes}min" else "${minutes}min"
                    // Used when the device info can't be read or parsed.
                    var roomName = "智能会议桌"
                    try {
                        val mmkv = defaultStore
                        val t: KClass<*> = QrCodeData::class
                        Logger.d("T::class,$t,KV_DEVICE_INFO,${t.simpleName}")
                        // primitives and strings are stored natively, other types as JSON
                        val qrCodeData: QrCodeData = when (t) {
                            Boolean::class -> mmkv.decodeBool("KV_DEVICE_INFO", false) as QrCodeData
                            Int::class -> mmkv.decodeInt("KV_DEVICE_INFO", 0) as QrCodeData
                            Long::class -> mmkv.decodeLong("KV_DEVICE_INFO", 0L) as QrCodeData
                            Float::class -> mmkv.decodeFloat("KV_DEVICE_INFO", 0.0f) as QrCodeData
                            Double::class -> mmkv.decodeDouble("KV_DEVICE_INFO", 0.0) as QrCodeData
                            String::class -> mmkv.decodeString("KV_DEVICE_INFO", "") as QrCodeData
                            else -> Gson().fromJson(
                                mmkv.decodeString("KV_DEVICE_INFO"),
                                QrCodeData::class.java
                            )
                        }
                        Logger.d("kvQrCodeData:$qrCodeData")
                        // Only the device name is used; it becomes the room name in the
                        // notification data.
                        roomName = qrCodeData.name
                    } catch (e: Exception) {
                        // keep the default room name
                    }
                    val aiName = getString(R.string.ai_name)
                    // Falls back to the app's AI name when the appointment has no reserving
                    // member, as the admin line in showAttendanceInfo does.
                    val reserveUserName = appointmentListData.reserve_member?.name ?: aiName
                    // conferenceTime reads like "MM月dd日 HH:mm-HH:mm" built from the actual start and end
                    // times. sn, ip, port and peopleIds are left empty, so the open table link is used.
                    val notificationMsgData: NotificationMsgData = NotificationMsgData(
                        conferenceId = appointmentListData.meeting_num,
                        meetingServiceId = appointmentListData.id,
                        sn = "",
                        ip = "",
                        port = "",
                        name = roomName,
                        conferenceStartTime = appointmentListData.start_time.toLong(),
                        title = appointmentListData.title,
                        hostName = reserveUserName,
                        conferenceTime = "$date $startHours:$startMin-$endHour:$endMin",
                        duration = formatDuration,
                        people = "${appointmentListData.participant_list.size}",
                        peopleIds = ""
                    )
                    // conferenceStartTime uses the scheduled start_time, while conferenceTime and
                    // duration use the actual times. The data is sent with the download flag set
                    // to true, and this screen then closes.
                    startActivity(
                        Intent(this, ConferenceReservationActivity::class.java)
                            .putExtra(
                                "ConferencereseRvationData",
                                notificationMsgData
                            ).putExtra("ACTIVITY_ATTENDANCE_DOWNLOAD", true)
                    )
                    finish()
                } catch (e: Exception) {
                    // A failure in parsing or formatting is only printed, so the screen stays open
                    // and nothing is launched.
                    e.printStackTrace()
                }

            }
        }

    }

    /**
     * Fills the header text views from the appointment. All steps run inside one try, so a failure
     * leaves the later fields with their layout text.
     */
    private fun showAttendanceInfo(appointmentListData: AppointmentListData) {
        Logger.d("setAttendanceInfo:$appointmentListData")
        try {
            findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_attendance_name).text =
                appointmentListData.title
            findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_attendance_room).text =
                "会议室：${appointmentListData.device_name}"
            // Shows the reserving member's name, or the app's AI name when there is none.
            if (appointmentListData.reserve_member != null) {
                findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_attendance_admin).text =
                    "预约人：${appointmentListData.reserve_member?.name}"
            } else {
                findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_attendance_admin).text =
                    "预约人：${getString(R.string.ai_name)}"
            }
            // Joins nicknames with "、" between them and none after the last. For three
            // participants A, B and C, indices 0 and 1 are below size - 1 = 2, so the result is
            // "A、B、C".
            val nameList: StringBuffer = StringBuffer()
            appointmentListData.participant_list.forEachIndexed { index, contactsData ->
                nameList.append(contactsData.nickname.toString())
                if (index < appointmentListData.participant_list.size - 1)
                    nameList.append("、")
            }
            Logger.d("nameList:$nameList")
            findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_attendance_people).text =
                "参会人：$nameList"
            // Actual times are used first, and scheduled times when the actual ones are null, so
            // the card still shows a time span for a meeting with no recorded actual times.
            val startTime =
                appointmentListData.actual_start_time ?: appointmentListData.start_time
            val endTime = appointmentListData.actual_end_time ?: appointmentListData.end_time
            // The result is in minutes. For example, 5,400,000 ms gives 90.0, shown as
            // "会议时长：1小时30分钟"; under an hour, only minutes are shown.
            val duration = endTime.toLong() - startTime.toLong()
            val durationMinutes = duration.toDouble() / 60_000.toDouble()
            Logger.d("duration:$duration,durationSec:$durationMinutes")
            val durationHour = durationMinutes / 60f
            val hours: Int = durationHour.toInt()
            val minutes = (durationMinutes % 60).toInt()
            // E adds the weekday name in the default locale.
            val sdfYear = SimpleDateFormat("yyyy年 MM月dd日 E")
            // The English locale makes the month a three-letter abbreviation whatever the device
            // language is.
            val sdfMonth = SimpleDateFormat("MMM", Locale.ENGLISH)
            val sdfMonthNum = SimpleDateFormat("dd")
            val sdfHh = SimpleDateFormat("HH")
            val sdfMM = SimpleDateFormat("mm")
            val startHours = sdfHh.format(Date(startTime.toLong())).toInt().let {
                TimeFormatUtils.padZero(2, it)
            }
            val startMin = sdfMM.format(Date(startTime.toLong())).toInt().let {
                TimeFormatUtils.padZero(2, it)
            }
            val endHour = sdfHh.format(Date(endTime.toLong())).toInt().let {
                TimeFormatUtils.padZero(2, it)
            }
            val endMin = sdfMM.format(Date(endTime.toLong())).toInt().let {
                TimeFormatUtils.padZero(2, it)
            }
            findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_attendance_time_month).text =
                sdfMonth.format(Date(startTime.toLong()))
            findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_attendance_time_day).text =
                sdfMonthNum.format(Date(startTime.toLong()))
            findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_attendance_time_duration_start).text =
                "$startHours:$startMin"
            findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_attendance_time_duration_end).text =
                "$endHour:$endMin"
            findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_attendance_time_year).text =
                sdfYear.format(Date(startTime.toLong()))
            if (hours > 0) {
                findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_attendance_duration).text =
                    "会议时长：${hours}小时${minutes}分钟"
            } else {
                findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_attendance_duration).text =
                    "会议时长：${minutes}分钟"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Switches the header from the toolbar title to the image pager. It shows the pager, hides the
     * title and sets v_head's vertical bias to 1.0, which places it at the bottom of its
     * constraint range. It is only called with a non-empty list from recordImageLiveData.
     */
    private fun showBanner(banners: List<RecordImageData>) {
        Logger.d("setBanner:$banners")

        findViewById<RollViewPager>(R.id.rvp_head).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.toolbar_title).visibility = View.GONE

        findViewById<View>(R.id.v_head).updateLayoutParams {
            (this as ConstraintLayout.LayoutParams).verticalBias = 1.0f
        }
        findViewById<RollViewPager>(R.id.rvp_head).apply {
            adapter = BannerImageAdapter(banners, this)
        }
    }

    /**
     * Pager adapter that inflates one item_img view per page and loads the filePath of the image
     * at that position into it with Glide.
     */
    private class BannerImageAdapter(
        private val list: List<RecordImageData>, view: RollViewPager
    ) : LoopPagerAdapter(view) {
        override fun createView(container: ViewGroup?, position: Int): View {
            // The container is required; the !! throws if the pager passes null.
            val view =
                LayoutInflater.from(container!!.context).inflate(R.layout.item_img, container, false)
            val imageView = view.findViewById<ImageView>(R.id.image)
            val data = list[position].filePath
            // Images are cached on disk in every form, center-cropped and shown without animation.
            // default_pic serves as both the placeholder and the error image.
            val options = RequestOptions()
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
            options.placeholder(R.mipmap.default_pic)
            options.error(R.mipmap.default_pic)
            options.centerCrop()
            options.dontAnimate()
            Glide.with(imageView.context).asBitmap()
                .load(data).apply(options)
                .into(imageView)
            return view
        }

        /**
         * Reports the number of banner images, which is 0 for an empty list.
         */
        override fun getRealCount(): Int {
            return if (list.size > 0) list.size else 0
        }
    }

    override fun initData() {
        // A non-empty result means a local record exists, so the button offers to view it. An
        // empty result means the button can only offer a download.
        viewModel.conferenceHisByMeetingLiveData.observe(this) {
            Logger.d("getTimeLineRecoverAllDataById:$it")
            if (it.isNotEmpty()) {
                // Only the first row is kept; any further rows are ignored.
                conferenceHisData = it[0]
                findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.bt_attendance).text =
                    "查看会议记录"
                findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.bt_attendance).isEnabled =
                    true
                findViewById<AppCompatTextView>(R.id.tv_attendance_tips).visibility =
                    View.GONE
                // The recovered images come back through recordImageLiveData, which shows the
                // banner.
                viewModel.initRecoverImage(meetingNum)
            } else {
                // Download is offered only when both the socket client and its connection manager
                // report connected. Otherwise the button is disabled and the tips text is shown.
                val socketClientManager = SocketClientManager.getInstance(App.instance)
                if (socketClientManager.isConnected && socketClientManager.connectionManager.isConnect) {
                    findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.bt_attendance).isEnabled =
                        true
                    findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.bt_attendance).text =
                        "下载会议记录"
                    findViewById<AppCompatTextView>(R.id.tv_attendance_tips).visibility =
                        View.GONE
                } else {
                    findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.bt_attendance).isEnabled =
                        false
                    findViewById<AppCompatTextView>(R.id.tv_attendance_tips).visibility =
                        View.VISIBLE
                }
            }
        }
        viewModel.recordImageLiveData.observe(this) {
            // A null or empty image list leaves the header showing the toolbar title.
            if (!it.isNullOrEmpty()) {
                showBanner(it)
            }
        }
    }
}
