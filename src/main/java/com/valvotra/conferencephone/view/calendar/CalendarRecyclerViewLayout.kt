/*
 * A RecyclerView that implements CalendarLayout.CalendarScrollView, so the calendar library's
 * CalendarLayout can host it as its content list.
 */
package com.valvotra.conferencephone.view.calendar

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.CalendarLayout

class CalendarRecyclerViewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr ), CalendarLayout.CalendarScrollView {
    /**
     * Answers false on every call, whatever the list's scroll position.
     */
    override fun isScrollToTop(): Boolean {
        return false
    }
}
