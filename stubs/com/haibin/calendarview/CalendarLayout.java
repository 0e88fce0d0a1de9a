/*
 * Stand-in for haibin's CalendarView library (not served here): only the CalendarScrollView
 * contract that the app's calendar content views implement.
 */
package com.haibin.calendarview;

public class CalendarLayout {

    /** Content below the calendar: tells whether it is scrolled to its top. */
    public interface CalendarScrollView {
        boolean isScrollToTop();
    }
}
