/*
 * An image view that can fix its height from its width and can lay a solid colour over the drawn
 * image. The two-argument constructor reads both settings from XML. onMeasure applies the ratio,
 * and onDraw fills the whole view with the cover paint after drawing the image.
 */
package com.valvotra.common.component.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.valvotra.common.R

class CoverImageView : AppCompatImageView {
    private var paint: Paint? = null

    var ratio = 0f
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.CoverImageView)
        typedArray?.apply {
            ratio = getFloat(R.styleable.CoverImageView_ratio, 0f)
            val coverAttr = R.styleable.CoverImageView_cover
            // The paint is created only when the cover attribute is set, so without it onDraw
            // draws the image alone.
            if (hasValue(coverAttr)) {
                paint = Paint()
                paint?.color = getColor(coverAttr, resources.getColor(android.R.color.transparent))
            }
        }
        typedArray?.recycle()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val paint = paint ?: return
        canvas?.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio != 0f) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            // Ratio is width over height. A width of 300 with ratio 1.5 gives a height of 200, and
            // the height spec is ignored.
            val height = (width / ratio).toInt()
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
