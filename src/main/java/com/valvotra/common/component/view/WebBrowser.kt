/*
 * A FrameLayout that inflates its own layout into itself when constructed and keeps the container
 * view found there as webContainer.
 */
package com.valvotra.common.component.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.valvotra.common.R

/**
 * Web浏览组件
 */
@SuppressLint("SetJavaScriptEnabled")
class WebBrowser @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private val webContainer: FrameLayout

    init {
        inflate(context, R.layout.view_web_browser, this)
        // The lookup must come after inflation, because the container exists only once the layout
        // has been added.
        webContainer = findViewById(R.id.webContainer)
    }
}
