/*
 * A FrameLayout button whose background and title colour follow its enabled state. Init inflates
 * the layout, reads colours and corner radius from XML, and builds one rounded drawable per state.
 * setEnabled goes through setEnableFlag, which swaps both, and drawableStateChanged dims the
 * enabled drawable while it is pressed.
 */
package com.valvotra.common.component.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.valvotra.common.R
import com.valvotra.common.util.DensityUtils
import org.jetbrains.anko.backgroundDrawable

class ProgressButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private val enabledBackground: GradientDrawable
    private val disabledBackground: GradientDrawable

    private var enabledColor = Color.DKGRAY
    private var disabledColor = Color.LTGRAY
    private var enabledTextColor = Color.WHITE
    private var disabledTextColor = Color.DKGRAY
    private var cornerRadius = DensityUtils.dpToPx(context, 3f)

    init {
        // FrameLayout skips drawing by default, and this clears that flag.
        setWillNotDraw(false)
        inflate(context, R.layout.view_progress_button, this)
        val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.ProgressButton)

        typedArray.apply {
            enabledColor = getColor(R.styleable.ProgressButton_pb_enabledColor, enabledColor)
            disabledColor = getColor(R.styleable.ProgressButton_pb_disabledColor, disabledColor)
            enabledTextColor = getColor(R.styleable.ProgressButton_pb_enabledTextColor, enabledTextColor)
            disabledTextColor = getColor(R.styleable.ProgressButton_pb_disabledTextColor, disabledTextColor)
            cornerRadius = getDimension(R.styleable.ProgressButton_pb_cornerRadius, cornerRadius)
        }
        typedArray.recycle()

        enabledBackground = GradientDrawable().apply {
            setColor(enabledColor)
            cornerRadius = this@ProgressButton.cornerRadius
            // The callback lets alpha changes made in drawableStateChanged invalidate this view.
            callback = this@ProgressButton
        }
        disabledBackground = GradientDrawable().apply {
            cornerRadius = this@ProgressButton.cornerRadius
            setColor(disabledColor)
        }
        // Applies the initial state. setEnableFlag needs the inflated title and both drawables, so
        // this call must come last.
        setEnableFlag(isEnabled)
    }

    override fun setEnabled(enabled: Boolean) {
        setEnableFlag(enabled)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        if (isEnabled && isPressed) {
            // 153 of 255 is 60% opacity while pressed. The disabled drawable is never dimmed.
            enabledBackground.alpha = 153
        } else {
            enabledBackground.alpha = 255
        }
    }

    private fun setEnableFlag(flag: Boolean) {
        // Calls the parent setEnabled directly, because the overridden setEnabled would lead
        // straight back here.
        super.setEnabled(flag)
        findViewById<TextView>(R.id.title)
                .setTextColor(if (flag) enabledTextColor else disabledTextColor)
        backgroundDrawable = if (flag) enabledBackground else disabledBackground
    }
}
