package com.valvotra.common.component.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout

/**
 * One child view per numbered state (0 content, 2 the error view), of which only the current
 * state's view shows. A child written in the layout names its state with its android:tag.
 */
class MultiStateLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val stateViews = SparseArray<View>()
    private var viewState = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            (child.tag as? String)?.toIntOrNull()?.let { stateViews.put(it, child) }
        }
        setViewState(viewState)
    }

    /** Puts [view] in as the view of [state], in place of the one it had. */
    fun setViewForState(view: View, state: Int) {
        stateViews.get(state)?.let { if (it !== view) removeView(it) }
        stateViews.put(state, view)
        if (view.parent !== this) {
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        setViewState(viewState)
    }

    fun getViewForState(state: Int): View? = stateViews.get(state)

    /** Shows the view of [state] and hides the others. */
    fun setViewState(state: Int) {
        viewState = state
        for (i in 0 until stateViews.size()) {
            stateViews.valueAt(i).visibility = if (stateViews.keyAt(i) == state) View.VISIBLE else View.GONE
        }
    }

    override fun removeView(view: View?) {
        super.removeView(view)
        val index = stateViews.indexOfValue(view)
        if (index >= 0) stateViews.removeAt(index)
    }
}
