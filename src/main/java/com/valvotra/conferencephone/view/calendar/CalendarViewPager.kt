/*
 * A ViewPager usable as CalendarLayout content through CalendarScrollView; its only constructor
 * takes attrs, which XML inflation supplies.
 */
package com.valvotra.conferencephone.view.calendar

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.haibin.calendarview.CalendarLayout

class CalendarViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs),
    CalendarLayout.CalendarScrollView {

    /**
     * Constant false, independent of the current page.
     */
    override fun isScrollToTop(): Boolean  = false

}
