/*
 * Shows a booked conference's details and downloads its meeting minutes through the view model's
 * socket client, switching between info, downloading and result layouts with animated
 * ConstraintSet changes. downloadState drives the flow: 0 not started, 1 downloading, 2 success, 3
 * failure, and both the main button and the back key branch on it. initView reads
 * notificationMsgData from the intent, and initData needs it, so initView must run first. The
 * onDownloadStatus LiveData ends in showDownloadResult, and onConferenceHis opens the minutes
 * screen and finishes. allowExit decides whether finishing returns RESULT_OK with the
 * ACTIVITY_EMPTY flag.
 */
package com.valvotra.conferencephone.ui.appointment

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.util.showToast
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.dpToPx
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.event.DownloadChangeEvent
import com.valvotra.conferencephone.model.appointment.NotificationMsgData
import com.valvotra.conferencephone.ui.minutes.MinutesOfMeetingActivity
import kotlinx.android.synthetic.main.activity_conference_reservation.*
import logging.util.Logger
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.viewModel

/** 预约会议
 */
class ConferenceReservationActivity : BaseActivity() {
    private val viewModel: AppointmentViewModel by viewModel()
    /**
     * Shared scratch sets: every layout method clones the current layout into them before editing,
     * so edits from an earlier transition do not carry over.
     */
    private val startConstraints = ConstraintSet()
    private val endConstraints = ConstraintSet()
    /**
     * Only this class changes it: showDownloadingStatus sets 1, and showDownloadResult sets 2 or
     * 3.
     */
    var downloadState = 0
        private set
    lateinit var notificationMsgData: NotificationMsgData
    /**
     * Mirrors the latest onLoadingStatus value; when false, each exit path sets RESULT_OK with
     * ACTIVITY_EMPTY true before finish().
     */
    var allowExit = true
    override fun getLayoutId() = R.layout.activity_conference_reservation

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        // Pads the first content child by the status bar height so the layout does not sit under
        // the transparent status bar.
        this.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.apply {
            this.topPadding = this@ConferenceReservationActivity.statusBarHeight()
        }
        // The cast throws if the extra is missing or of another type; the lateinit field set here
        // is later read by initData and startDownload.
        this.notificationMsgData =
            intent.getSerializableExtra("ConferencereseRvationData") as NotificationMsgData
        // When true, startDownload runs at the end of initView without waiting for a button tap.
        val isAttendanceDownload =  intent.getBooleanExtra("ACTIVITY_ATTENDANCE_DOWNLOAD",false)
        applyState(viewModel)
        tv_info_title.text = notificationMsgData.title
        tv_info_time_des.text = notificationMsgData.conferenceTime
        tv_info_duration_des.text = notificationMsgData.duration
        tv_info_people.text = "预约人：${notificationMsgData.hostName}"
        Logger.log("notificationMsgData:$notificationMsgData")
        toolbar.setNavigationOnClickListener {
            if (!allowExit) {
                setResult(android.app.Activity.RESULT_OK, Intent().putExtra("ACTIVITY_EMPTY", true))
            }
            finish()
        }
        if(isAttendanceDownload){//考勤界面主动发起下载
            startDownload()
        }

    }

    override fun initData() {
        // Sets the connection target from the notification's sn, name, ip and port before the
        // download listener is registered.
        viewModel.getConnectInfoIp(notificationMsgData.sn, "${notificationMsgData.name}",
            notificationMsgData.ip,
            notificationMsgData.port
        )
        viewModel.initSocketClientDownloadListener()
        viewModel.onLoadingStatus.observe(this,Observer{
            allowExit = it
        })
        viewModel.onDownloadStatus.observe(this, Observer {
            Logger.log("getTimeLineStatusChanger,${it.first},${it.second}")
            // showDownloadingStatus disabled the button, so every result re-enables it.
            bt_info.isEnabled = true
            // first is the success flag and second a message. On success the result layout shows
            // and a DownloadChangeEvent(true) is posted. On failure the message is toasted and the
            // back icon restored, but the failure layout appears only when the message contains
            // the download-failed text.
            if (it.first) {
                showDownloadResult(it.first)
                EventBus.getDefault().post(DownloadChangeEvent(true))
            } else {
                showToast(
                    it.second
                )
                toolbar.navigationIcon =resources. getDrawable(com.valvotra.conferencephone.R.drawable.ic_back_enable)
                if(it.second.contains("下载失败")){
                    showDownloadResult(false)
                }
            }
        })
        //拉取的数据回调
        viewModel.onConferenceHis.observe(this, Observer {
            Logger.log("getQueryConferenceHisData,$it")
            // The received data goes to the minutes screen as "TimeLineData", and this screen
            // finishes.
            startActivity(
                Intent(
                    this,
                    MinutesOfMeetingActivity::class.java
                ).putExtra("TimeLineData", it)
            )
            if (!allowExit) {
                setResult(
                    android.app.Activity.RESULT_OK, Intent()
                        .putExtra("ACTIVITY_EMPTY", true)
                )
            }
            finish()
        })
        bt_info.setOnClickListener {
            // State 1 has no branch, so taps during a download do nothing. State 2 queries the
            // stored history, which leads to the onConferenceHis observer.
            when (downloadState) {
                0 -> {
                    startDownload()
                }
                2 -> {
                    viewModel.queryConferenceHisDao(notificationMsgData.conferenceId)
                }
                3 -> {
                    // An exception from currentClient() counts as not connected, and not connected
                    // goes straight to the failure result without sending anything.
                    var connected = false
                    try {
                        connected = viewModel.socketManager.currentClient().isConnect
                    } catch (e: Exception) {
                    }
                    if (!connected) {
                        bt_info.isEnabled = true
                        showDownloadResult(false)
                        return@setOnClickListener
                    }
                    // Retry animates back to the downloading layout, then calls
                    // sendMinutesFileInfo with true.
                    applyDownloadLayout()
                    viewModel.sendMinutesFileInfo(notificationMsgData.conferenceId, true)
                    //重新下载
                }
            }
        }

    }
    /** 启动下载*/
    private fun startDownload() {
        // Same connection check as the retry branch. When disconnected, this yields state 3 and
        // the request is never sent.
        var connected = false
        try {
            connected = viewModel.socketManager.currentClient().isConnect
        } catch (e: Exception) {
        }
        if (!connected) {
            bt_info.isEnabled = true
            showDownloadResult(false)
            return
        }
        // Re-applies the connection info before sending the request.
        viewModel.getConnectInfoIp(notificationMsgData.sn,"${notificationMsgData.name}",
            notificationMsgData.ip,
            notificationMsgData.port)
        if (this::notificationMsgData.isInitialized) {
            // Enters state 1, requests this conference's minutes, then collapses the info card,
            // which also hides the back arrow.
            showDownloadingStatus()
            //根据会议，拉取对应的数据
            viewModel.sendMinutesFileInfo(notificationMsgData.conferenceId)
            showInfoLayout()
        }
        //1分钟后更新界面
        Handler().postDelayed(Runnable {
            if (!isFinishing) {
                toolbar.navigationIcon = resources.getDrawable(com.valvotra.conferencephone.R.drawable.ic_back_enable)
            }
        }, 60000)
    }
    /**
     * Back finishes only in states 0 and 3. It returns downloadState != 0, so in states 1 and 2
     * the key is consumed without leaving. In state 0, false lets the default handling run after
     * finish().
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (downloadState == 0 || downloadState == 3) {
                if (!allowExit) {
                    setResult(
                        android.app.Activity.RESULT_OK, Intent()
                            .putExtra("ACTIVITY_EMPTY", true)
                    )
                }
                finish()
            }
            return downloadState != 0
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Reverses showDownloadResult for a retry. It shows the info card and tips texts, hides
     * tv_tips_down and pins cl_tips 40dp below cl_info, then inside cl_tips shows the title and
     * icon and hides the status row.
     */
    private fun applyDownloadLayout() {
        showDownloadingStatus()
        // Cloning the live layout keeps every other constraint; only cl_tips' vertical anchors are
        // replaced.
        startConstraints.clone(cl_reservation)
        startConstraints.setVisibility(cl_info.id, View.VISIBLE)
        startConstraints.setVisibility(tv_welcome.id, View.VISIBLE)
        startConstraints.setVisibility(tv_tips.id, View.VISIBLE)
        startConstraints.setVisibility(tv_tips_down.id, View.GONE)
        // Both vertical anchors are cleared before the top is connected, so no stale bottom anchor
        // keeps pulling cl_tips.
        startConstraints.clear(
            cl_tips.id,
            ConstraintSet.BOTTOM
        )
        startConstraints.clear(
            cl_tips.id,
            ConstraintSet.TOP
        )
        startConstraints.connect(
            cl_tips.id,
            ConstraintSet.TOP,
            cl_info.id,
            ConstraintSet.BOTTOM
        )
        startConstraints.setMargin(
            cl_tips.id,
            ConstraintSet.TOP,
            dpToPx(40)
        )
        cl_tips.backgroundDrawable = resources.getDrawable(R.drawable.shape_tips_success)
        animateLayoutChange(cl_reservation)
        endConstraints.clone(cl_tips)
        endConstraints.setVisibility(tv_tips_title.id, View.VISIBLE)
        endConstraints.setVisibility(iv_tips.id, ConstraintSet.VISIBLE)
        endConstraints.setVisibility(iv_tips_status.id, ConstraintSet.GONE)
        endConstraints.setVisibility(tv_tips_status.id, ConstraintSet.GONE)
        animateLayoutChange(cl_tips, true)
    }

    private fun showInfoLayout() {
        // Removing the icon hides the back arrow while a download runs. The delayed runnable in
        // startDownload or a failure result in initData sets it again.
        toolbar.navigationIcon = null
        startConstraints.clone(cl_reservation)
        startConstraints.clear(
            cl_tips.id,
            ConstraintSet.BOTTOM
        )
        startConstraints.clear(
            cl_tips.id,
            ConstraintSet.TOP
        )
        startConstraints.connect(
            cl_tips.id,
            ConstraintSet.TOP,
            cl_info.id,
            ConstraintSet.BOTTOM
        )
        startConstraints.setMargin(
            cl_tips.id,
            ConstraintSet.TOP,
            dpToPx(40)
        )
        animateLayoutChange(cl_reservation)
        // Inside the info card, the time and duration labels are hidden and the time value moves
        // up to a 15dp top margin.
        endConstraints.clone(cl_info)
        endConstraints.setVisibility(tv_info_time.id, ConstraintSet.GONE)
        endConstraints.setVisibility(tv_info_duration.id, ConstraintSet.GONE)
        endConstraints.setMargin(tv_info_time_des.id, ConstraintSet.TOP, dpToPx(15))
        animateLayoutChange(cl_info, true)
    }

    /**
     * The transition always begins on cl_reservation, even for a child, so sibling moves animate
     * too. beginDelayedTransition must come before applyTo, or the change is not captured. isChild
     * chooses endConstraints over startConstraints, and duration defaults to 300 ms.
     */
    private fun animateLayoutChange(
        view: ConstraintLayout,
        isChild: Boolean = false,
        duration: Long = 300
    ) {
        TransitionManager.beginDelayedTransition(
            cl_reservation,
            ChangeBounds().apply {
                this.duration = duration
                this.interpolator = AnticipateOvershootInterpolator(0.0F)
            }
        )
        if (isChild) {
            endConstraints.applyTo(view)
        } else {
            startConstraints.applyTo(view)
        }
    }

    private fun showDownloadingStatus() {
        // Disabling the button keeps a second tap from starting another download while in state 1.
        downloadState = 1
        bt_info.text = "下载中"
        bt_info.isEnabled = false
        tv_welcome.text = "传输中，请稍后……"
        tv_tips.text = "注意：传输期间请勿断开WiFi！"
        tv_tips.setTextColor(resources.getColor(R.color.colorTextAccept))
    }

    /**
     * Hides the info card and moves cl_tips to 47dp below the toolbar. tv_tips_down is shown only
     * on failure. Inside cl_tips, the title and icon are swapped for the status row.
     */
    private fun showDownloadResult(success: Boolean) {
        startConstraints.clone(cl_reservation)
        startConstraints.setVisibility(cl_info.id, View.GONE)
        // INVISIBLE rather than GONE keeps these views' space in the layout.
        startConstraints.setVisibility(tv_welcome.id, View.INVISIBLE)
        startConstraints.setVisibility(tv_tips.id, View.INVISIBLE)
        startConstraints.clear(
            cl_tips.id,
            ConstraintSet.TOP
        )
        startConstraints.clear(
            cl_tips.id,
            ConstraintSet.BOTTOM
        )
        startConstraints.connect(
            cl_tips.id,
            ConstraintSet.TOP,
            toolbar.id,
            ConstraintSet.BOTTOM
        )
        startConstraints.setMargin(
            cl_tips.id,
            ConstraintSet.TOP,
            dpToPx(47)
        )
        if (success)
            startConstraints.setVisibility(tv_tips_down.id, View.GONE)
        else
            startConstraints.setVisibility(tv_tips_down.id, View.VISIBLE)
        animateLayoutChange(cl_reservation)
        endConstraints.clone(cl_tips)
        endConstraints.setVisibility(tv_tips_title.id, ConstraintSet.GONE)
        endConstraints.setVisibility(iv_tips.id, ConstraintSet.GONE)
        endConstraints.setVisibility(iv_tips_status.id, ConstraintSet.VISIBLE)
        endConstraints.setVisibility(tv_tips_status.id, ConstraintSet.VISIBLE)
        // Success sets state 2, whose button label leads to the history query. Failure sets state
        // 3, whose button runs the retry branch in initData.
        if (success) {
            downloadState = 2
            bt_info.text = "完成"
            iv_tips_status.setImageDrawable(resources.getDrawable(R.drawable.ic_minute_down_success))
            tv_tips_status.text = "下载成功"
            cl_tips.backgroundDrawable = resources.getDrawable(R.drawable.shape_tips_success)
        } else {
            downloadState = 3
            bt_info.text = "重新下载"
            iv_tips_status.setImageDrawable(resources.getDrawable(R.drawable.ic_minute_down_failure))
            tv_tips_status.text = "下载失败"
            cl_tips.backgroundDrawable = resources.getDrawable(R.drawable.shape_tips_failure)
        }
        animateLayoutChange(cl_tips, true)
    }
}
