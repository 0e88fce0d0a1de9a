/*
 * Suspends two seconds without blocking the thread, then removes the g_image group from layout. If
 * the calling coroutine is cancelled during the delay, the group stays visible.
 */
package com.valvotra.conferencephone.ui.minutes

import android.view.View
import androidx.constraintlayout.widget.Group
import com.valvotra.conferencephone.R
import kotlinx.coroutines.delay

suspend fun MinutesOfMeetingActivity.hideImageGroupAfterDelay() {
    delay(2000) // 延迟 2 秒
    findViewById<Group>(R.id.g_image).visibility = View.GONE
}
