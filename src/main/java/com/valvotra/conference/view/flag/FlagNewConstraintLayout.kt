/*
 * Conference timeline view. initTimeLabels fills a RecyclerView with four evenly spaced HH:mm
 * labels covering the conference duration. addFlag places marker children at a horizontal bias
 * across the same width. The label adapter is built in a post callback because it needs this
 * view's width, so reading flagTimeAdapter before that callback runs throws. Each flag child
 * stores its timestamp and the conference duration in view tags.
 */
package com.valvotra.conference.view.flag

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.screen.FlagTimeData
import com.valvotra.conferencephone.ui.minutes.FlagTimeAdapter
import logging.util.Logger
import java.text.SimpleDateFormat
import java.util.Date

class FlagNewConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Milliseconds between adjacent labels, set by initTimeLabels.
     */
    var gap = 0.0
    var startTime = 0L
    var duration = 0L

    lateinit var flagTimeAdapter: FlagTimeAdapter

    /**
     * This list is passed to FlagTimeAdapter; initTimeLabels clears and refills it on each call.
     */
    val adapterList = mutableListOf<FlagTimeData>()


    init {
        //布局注入
        inflateView(context)
    }

    private fun inflateView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_view_flag_new, this, true)
    }

    /**
     * flagType and markFlagWidth are only logged. bias runs from 0, the start edge, to 1, the end
     * edge, and sets the flag's position.
     */
    fun addFlag(
        flagType: Int,
        bias: Double,
        markFlagWidth: Double,
        conferenceDurationTime: Long,
        currentTimeMillis: Long
    ) {
        Logger.log("flagType:${flagType},bias:${bias},markFlagWidth:${markFlagWidth},conferenceDurationTime:${conferenceDurationTime},currentTimeMillis:${currentTimeMillis}")
        val flagChild = FlagChildConstraintLayout(context)
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // Constraining both start and end to this layout lets horizontalBias pick the flag's
        // position; top is pinned to this layout's top.
        layoutParams.startToStart = this.id
        layoutParams.endToEnd = this.id
        layoutParams.topToTop = this.id
        layoutParams.horizontalBias = bias.toFloat()
        flagChild.setTag(R.id.custom_view_flag_timestamp, currentTimeMillis)
        flagChild.setTag(R.id.custom_state_conference_time, conferenceDurationTime)
        addView(flagChild, layoutParams)
    }


    fun initTimeLabels(beginTime: Long, durationMillis: Long) {
        startTime = beginTime
        duration = durationMillis
        // durationMillis is split into thirds, giving four labels. For
        // example, a 10:00 start with 3,600,000 ms gives 10:00, 10:20, 10:40 and 11:00.
        gap = durationMillis / 3.0
        adapterList.clear()
        for (count in 0..3) {
            val currentTime = beginTime + (gap * count)
            // The list is cleared first, so each call leaves exactly four labels. HH:mm uses the
            // device's default time zone.
            adapterList.add(FlagTimeData(SimpleDateFormat("HH:mm").format(Date((currentTime).toLong()))))
        }
        // Deferred until after layout, so width holds the laid-out value rather than 0.
        post {
            Logger.log(",width:${width}")
            flagTimeAdapter = FlagTimeAdapter(
                context,
                adapterList,
                width
            )
            findViewById<RecyclerView>(R.id.rlv_flage_time).adapter = flagTimeAdapter
        }
    }


}
