/*
 * A FrameLayout that holds a private map from keys of any type to views, with no behaviour beyond
 * its constructors.
 */
package com.valvotra.common.component.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class StatusView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private val views: HashMap<*, View> = HashMap<Any, View>()

}
