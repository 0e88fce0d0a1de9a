/*
 * An image view that draws its image and then sets a top-edge shadow drawable as its background.
 * The shadow's maximum alpha comes from XML and defaults to 16. Both constructors read the same
 * attribute, and only the three-argument one passes the default style.
 */
package com.valvotra.common.component.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import com.valvotra.common.R

class ShadowImageView : AppCompatImageView {
    private var shadowAlpha: Int = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.ShadowImageView)
        typedArray?.apply {
            shadowAlpha = getInt(R.styleable.ShadowImageView_shadowAlpha, 16)
        }
        typedArray?.recycle()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.ShadowImageView, defStyleAttr, 0)
        typedArray?.apply {
            shadowAlpha = getInt(R.styleable.ShadowImageView_shadowAlpha, 16)
        }
        typedArray?.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Runs on every draw. The cache in createShadowDrawable hands back the same drawable for
        // the same alpha.
        background = createShadowDrawable(Gravity.TOP, shadowAlpha)
    }
}
