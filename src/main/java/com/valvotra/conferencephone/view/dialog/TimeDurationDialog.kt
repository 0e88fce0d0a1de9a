/*
 * Offers a wheel of durations from half an hour to 24 hours in half-hour steps. It returns the
 * chosen label together with its value in hours. onCreateView builds two parallel lists, a label
 * and a Double for each step, and loads the labels into the wheel. The confirm handler reads both
 * lists at the wheel's selected index. onStart pins the window to the bottom at full width.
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
import com.weigan.loopview.LoopView
import java.util.ArrayList

class TimeDurationDialog : DialogFragment() {
    lateinit var timeDurationDialogResult: DurationResultListener
    /**
     * Entry i of durationLabels describes the value at entry i of durationValues.
     */
    val durationLabels: MutableList<String> = ArrayList()
    val durationValues: MutableList<Double> = ArrayList()

    fun interface DurationResultListener {
        fun onDurationSelected(label: String, value: Double)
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
        val view = inflater.inflate(R.layout.dialog_time_duraction, container)
        val durationLoopView = view.findViewById<LoopView>(R.id.lv_duration)
        // 48 steps: i = 1 gives 0.5 and i = 48 gives 24.0.
        for (i in 1..48) {
            val duration = i * 0.5
            durationValues.add(duration)
            // whole hours are printed as "x.0"
            if (duration.toString().endsWith("0")) {
                durationLabels.add("${duration.toInt()}小时")
            } else {
                // Half steps print as "x.5". Below one hour, at 0.5, only the minutes label is
                // used, while 1.5 gives the hour part 1 followed by the minutes label.
                if (duration.toInt() == 0) {
                    durationLabels.add("30分钟")
                } else {
                    durationLabels.add("${duration.toInt()}小时30分钟")
                }
            }
        }
        durationLoopView.setItems(durationLabels)
        // Preselects index 0, the half-hour entry.
        durationLoopView.setInitPosition(0)
        view.findViewById<AppCompatTextView>(R.id.tv_sure).setOnClickListener {
            val durationIndex = durationLoopView.selectedItem
            if (this::timeDurationDialogResult.isInitialized) {
                // Sends the label and its value in hours; for example, index 2 gives 1.5. When no
                // listener is registered, the tap only dismisses.
                timeDurationDialogResult.onDurationSelected(durationLabels[durationIndex], durationValues[durationIndex])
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

        val dialog = dialog!!
        val window = dialog.window!!
        // Bottom, full width, with the height sized to the content.
        val layoutParams = window.attributes.apply {
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            height= WindowManager.LayoutParams.WRAP_CONTENT
        }

        window.attributes = layoutParams
    }

    fun registerResultListener(resultListener: DurationResultListener) {
        this.timeDurationDialogResult = resultListener
    }
}
