/*
 * A ProgressBar whose stop ends both a view animation set on it and the indeterminate drawable's
 * own animation, the latter only when that drawable is Animatable.
 */
package com.valvotra.common.component.view.loading

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * 加载动画视图
 */
class SlackLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {

    /**
     * 停止动画
     */
    fun stop() {
        clearAnimation()
        (indeterminateDrawable as? Animatable)?.stop()
    }
}
