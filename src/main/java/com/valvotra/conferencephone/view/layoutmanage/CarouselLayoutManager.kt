/*
 * Scales each child by its distance from the centre of the padded area, re-applied after every
 * layout pass and scroll. It also hides children whose adapter position is too far from the one
 * nearest the centre. getCurrentPosition finds that nearest child, and scaleChildren uses it for
 * the visibility cut-off. The Builder supplies orientation, minimum scale and the visible count.
 */
package com.valvotra.conferencephone.view.layoutmanage

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 轮播列表：越靠近中心的项越大（最小缩放 minScale），中心两侧最多显示 maxVisibleItemCount 项
 */
class CarouselLayoutManager private constructor(
    context: Context,
    orientation: Int,
    private val minScale: Float,
    private val maxVisibleItemCount: Int
) : LinearLayoutManager(context, orientation, false) {

    private var infinite = false

    /** 是否首尾相接循环；本列表只按顺序排列，位置与数据下标一一对应 */
    fun setInfinite(enable: Boolean) {
        infinite = enable
    }

    /** 最靠近中心的项的位置，没有子项时为 0 */
    fun getCurrentPosition(): Int {
        val center = center()
        var best = 0
        var bestDistance = Float.MAX_VALUE
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            // Distance is measured between centres along the scroll axis; on a tie the earlier
            // child wins, since only a strictly smaller distance replaces it.
            val distance = abs(childCenter(child) - center)
            if (distance < bestDistance) {
                bestDistance = distance
                best = getPosition(child)
            }
        }
        return best
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Layout runs first so the decorated bounds used for scaling are current.
        super.onLayoutChildren(recycler, state)
        scaleChildren()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Scaling follows the scroll so it reflects the children's new positions.
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        scaleChildren()
        return scrolled
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        scaleChildren()
        return scrolled
    }

    private fun scaleChildren() {
        val center = center()
        val half = (if (orientation == VERTICAL) height else width) / 2f
        // Before the first measure the size is 0, and this return avoids dividing by zero.
        if (half <= 0f) return
        val current = getCurrentPosition()
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            // With width 1000 the half is 500; a child 250 px off centre gives fraction 0.5 and
            // scale 1 − 0.2 × 0.5 = 0.9 at minScale 0.8. Children 500 px or more away stay at 0.8.
            val fraction = (abs(childCenter(child) - center) / half).coerceAtMost(1f)
            val scale = 1f - (1f - minScale) * fraction
            child.scaleX = scale
            child.scaleY = scale
            // Integer halving: a count of 5 keeps positions within 2 of current opaque, and a
            // count of 1 keeps only the current one. Hidden children stay laid out with alpha 0.
            child.alpha = if (abs(getPosition(child) - current) <= maxVisibleItemCount / 2) 1f else 0f
        }
    }

    private fun center(): Float =
        if (orientation == VERTICAL) (paddingTop + height - paddingBottom) / 2f
        else (paddingLeft + width - paddingRight) / 2f

    private fun childCenter(child: android.view.View): Float =
        if (orientation == VERTICAL) (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
        else (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f

    /**
     * Defaults are horizontal, scale 0.8 and no visibility limit, since Int.MAX_VALUE / 2 covers
     * any position gap.
     */
    class Builder(private val context: Context, itemSpace: Int) {
        private var orientation = HORIZONTAL
        private var minScale = 0.8f
        private var maxVisibleItemCount = Int.MAX_VALUE

        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }

        fun setMinScale(minScale: Float) = apply { this.minScale = minScale }

        fun setMaxVisibleItemCount(count: Int) = apply { maxVisibleItemCount = count }

        fun build() = CarouselLayoutManager(context, orientation, minScale, maxVisibleItemCount)
    }
}
