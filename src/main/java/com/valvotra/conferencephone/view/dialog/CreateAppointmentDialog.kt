/*
 * Lets the user pick an appointment start from three wheels: a day within the next month, an hour
 * and a five-minute slot. It returns the pick as strings. onCreateView fills the list fields,
 * loads them into the wheels and preselects the next five-minute slot after now. The confirm
 * handler maps each wheel's selected index back into those lists before it calls the listener.
 * onStart then pins the window to the bottom at full width.
 */
package com.valvotra.conferencephone.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.valvotra.conferencephone.R
import com.afollestad.date.year
import com.weigan.loopview.LoopView
import logging.util.Logger
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class CreateAppointmentDialog : DialogFragment() {
    /**
     * Set through registerResultListener. When it is unset, confirm skips the call but still
     * dismisses.
     */
    lateinit var createAppointmentDialogResult: AppointmentResultListener
    /**
     * dateLabels, years, months, days and weekdays are parallel lists: entry i of each
     * describes the same day, and the day wheel's selected index reads them all.
     */
    private val dateLabels: MutableList<String> = ArrayList()
    val years: MutableList<String> = ArrayList()
    val months: MutableList<String> = ArrayList()
    val days: MutableList<String> = ArrayList()
    val weekdays: MutableList<String> = ArrayList()
    val hours: MutableList<String> = ArrayList()
    val minutes: MutableList<String> = ArrayList()

    fun interface AppointmentResultListener {
        fun onAppointmentConfirmed(year: String, month: String, day: String, hour: String, minute: String, weekday: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_start_time, container)
        val dayLoopView = view.findViewById<LoopView>(R.id.lv_day)
        val hourLoopView = view.findViewById<LoopView>(R.id.lv_hour)
        val minutesLoopView = view.findViewById<LoopView>(R.id.lv_minute)
        // The current instant in epoch milliseconds. Each day entry adds whole days to it, so
        // entry 0 is today and entry 30 is thirty days on, 31 entries in all.
        val today = Calendar.getInstance().time.time
        for (i in 0..30) {
            val calendar = Calendar.getInstance()
            calendar.time = Date(today + i * 24 * 60 * 60 * 1000L)
            // Calendar.MONTH counts from 0, so January is stored as "1".
            val month = calendar.get(Calendar.MONTH) + 1
            val date = calendar.get(Calendar.DATE)
            val weekday = calendar.get(Calendar.DAY_OF_WEEK)
            months.add(month.toString())
            days.add(date.toString())
            years.add(calendar.year.toString())
            // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. Each value maps to a
            // weekday label, which also ends the day wheel's text.
            val weekdayStr = when (weekday) {
                Calendar.MONDAY -> "周一"
                Calendar.TUESDAY -> "周二"
                Calendar.WEDNESDAY -> "周三"
                Calendar.THURSDAY -> "周四"
                Calendar.FRIDAY -> "周五"
                Calendar.SATURDAY -> "周六"
                Calendar.SUNDAY -> "周日"
                else -> ""
            }
            weekdays.add(weekdayStr)
            dateLabels.add("${month}月${date}日$weekdayStr")
        }

        // Hours "0" to "23", without padding, so an hour's index equals its value.
        for (i in 0..23) {
            hours.add(i.toString())
        }

        // Twelve entries, "0" to "55", so a minute maps to index minute / 5.
        for (i in 0..11) {
            minutes.add((i * 5).toString())
        }

        dayLoopView.setItems(dateLabels)
        hourLoopView.setItems(hours)
        minutesLoopView.setItems(minutes)
        dayLoopView.setInitPosition(0)
        val startHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        hourLoopView.setInitPosition(startHour)
        // Rounds the minute down to a slot. For example, 10:37 gives 37 / 5 = 7, and the step
        // below moves it to index 8, "40".
        var startIndex = Calendar.getInstance().get(Calendar.MINUTE) / 5
        Logger.log("startIndex:" + startIndex + "," + minutes.size)
        var hourIndex = startHour
        // move to the next five-minute slot, rolling over into the next hour
        if (startIndex < minutes.size - 1) {
            startIndex++
        } else {
            // Reached when the minute is 55 to 59, because the index is then already 11, the last
            // slot. For example, 10:57 becomes 11:00.
            startIndex = 0
            // At 23:55 or later the minute and the hour wrap to 0 and the day wheel moves to
            // tomorrow.
            if (startHour < hours.size - 1) {
                hourIndex++
                hourLoopView.setInitPosition(hourIndex)
            } else {
                hourLoopView.setInitPosition(0)
                dayLoopView.setInitPosition(1)
            }
        }
        Logger.log("index:" + startIndex)
        minutesLoopView.setInitPosition(startIndex)
        view.findViewById<AppCompatTextView>(R.id.tv_sure).setOnClickListener {
            // selectedItem is an index into the list passed to setItems, and the same list is read
            // here. So dayIndex picks matching entries from days, years, months and weekdays.
            val dayIndex = dayLoopView.selectedItem
            val hourIndex = hourLoopView.selectedItem
            val minuteIndex = minutesLoopView.selectedItem
            val day = days[dayIndex]
            val year = years[dayIndex]
            val month = months[dayIndex]
            val weekday = weekdays[dayIndex]
            val hour = hours[hourIndex]
            val minuteStr = minutes[minuteIndex]
            if (this::createAppointmentDialogResult.isInitialized) {
                // Arguments in order: the years entry, the 1-based month, the day of the
                // month, the hour, the minute and the weekday label, all as strings.
                createAppointmentDialogResult.onAppointmentConfirmed(year, month, day, hour, minuteStr, weekday)
            }
            dismiss()
        }

        view.findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onStart() {
        super.onStart()

        // Bottom, full width, with the height sized to the content. dialog and window are asserted
        // non-null, so this expects the dialog to exist by onStart.
        val dialog = dialog!!
        val window = dialog.window!!
        val layoutParams = window.attributes.apply {
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            height= WindowManager.LayoutParams.WRAP_CONTENT
        }

        window.attributes = layoutParams
    }

    fun registerResultListener(resultListener: AppointmentResultListener) {
        this.createAppointmentDialogResult = resultListener
    }
}
