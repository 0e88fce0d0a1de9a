/*
 * A ConstraintLayout that implements the calendar library's CalendarLayout.CalendarScrollView, so
 * it can serve as the scrollable content under a CalendarLayout.
 */
package com.valvotra.conferencephone.view.calendar

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.haibin.calendarview.CalendarLayout

class CalendarConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr ), CalendarLayout.CalendarScrollView {
    /**
     * Always false, so it never reports being at its top.
     */
    override fun isScrollToTop(): Boolean {
        return false
    }
}
