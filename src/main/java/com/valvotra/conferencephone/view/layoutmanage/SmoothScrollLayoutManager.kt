/*
 * A vertical linear layout whose smoothScrollToPosition runs a LinearSmoothScroller with
 * SNAP_TO_START. The target item ends with its top at the list's top edge.
 */
package com.valvotra.conferencephone.view.layoutmanage

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * 平滑滚动到某项时，把该项停在列表顶部
 */
class SmoothScrollLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Without this, scrolling down would stop once the item is visible at the bottom edge.
            override fun getVerticalSnapPreference() = SNAP_TO_START
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
