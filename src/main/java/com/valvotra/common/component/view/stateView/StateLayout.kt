/*
 * The loading, error and empty views are added hidden in init, before any children from XML, so
 * XML content ends up as the last child. show walks the four views and makes only the requested
 * one visible; with no content view, showContent hides everything. config can replace the empty
 * view and sets the retry action shared by the error and empty views.
 */
package com.valvotra.common.component.view.stateView

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes

/**
 * 状态布局：内容、加载中、空、出错四种状态，同一时间只显示一种。
 * 布局中的唯一子视图或 [wrap] 传入的视图为内容；空和出错视图点击时重新加载。
 */
class StateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var contentView: View? = null
    private val loadingText = TextView(context)
    private val loadingView: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(ProgressBar(context))
        addView(loadingText)
    }
    private val errorView: View = TextView(context).apply {
        gravity = Gravity.CENTER
        text = "加载失败，点击重试"
    }
    /**
     * Readable from outside so a caller can reach an inflated empty layout.
     */
    var emptyView: View = TextView(context).apply { gravity = Gravity.CENTER }
        private set
    private var retryAction: (() -> Unit)? = null

    init {
        addState(loadingView)
        addState(errorView)
        addState(emptyView)
        errorView.setOnClickListener { retryAction?.invoke() }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Without an XML child, the last child is one of the state views, so this check leaves
        // contentView null.
        contentView = getChildAt(childCount - 1).takeIf { it != loadingView && it != errorView && it != emptyView }
    }

    private fun addState(view: View) {
        view.visibility = View.GONE
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * 以 [view] 为内容
     */
    fun wrap(view: View): StateLayout {
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        // The view was detached from its old parent first, because addView rejects a view that
        // already has a parent.
        contentView = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        showContent()
        return this
    }

    fun config(
        emptyText: String? = null,
        loadingText: String? = null,
        @LayoutRes emptyLayoutRes: Int = 0,
        emptyTitle: String? = null,
        emptySubTitle: String? = null,
        retryAction: (() -> Unit)? = null
    ): StateLayout {
        if (emptyLayoutRes != 0) {
            // The old empty view leaves the layout before the inflated one joins, hidden. Text is
            // then set only if the new root is a TextView, with emptyText taking precedence over
            // emptyTitle.
            removeView(emptyView)
            emptyView = LayoutInflater.from(context).inflate(emptyLayoutRes, this, false)
            addState(emptyView)
        }
        (emptyView as? TextView)?.text = emptyText ?: emptyTitle
        loadingText?.let { this.loadingText.text = it }
        // This is set on every call, so calling config again without retryAction clears it for
        // both the error and empty views.
        this.retryAction = retryAction
        emptyView.setOnClickListener { this.retryAction?.invoke() }
        return this
    }

    fun showContent() = show(contentView)

    fun showLoading() = show(loadingView)

    fun showEmpty() = show(emptyView)

    fun showError() = show(errorView)

    private fun show(state: View?) {
        for (view in listOf(contentView, loadingView, errorView, emptyView)) {
            view?.visibility = if (view == state) View.VISIBLE else View.GONE
        }
    }
}
