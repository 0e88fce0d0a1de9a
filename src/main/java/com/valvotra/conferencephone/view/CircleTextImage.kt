package com.valvotra.conferencephone.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 文字头像：圆底上显示一个字，底色由名字决定，同名同色
 */
class CircleTextImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val colors = intArrayOf(
        Color.parseColor("#2F6BFF"), Color.parseColor("#22B573"),
        Color.parseColor("#FF8A3D"), Color.parseColor("#9B59B6")
    )
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    var text: String = ""
        private set

    /**
     * @param text 显示的字
     * @param name 决定底色的名字
     */
    fun setData(text: String, name: String) {
        this.text = text
        circlePaint.color = colors[Math.floorMod(name.hashCode(), colors.size)]
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        canvas.drawCircle(width / 2f, height / 2f, radius, circlePaint)
        textPaint.textSize = radius
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, width / 2f, baseline, textPaint)
    }
}
