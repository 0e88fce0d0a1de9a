/*
 * Builds rectangular gradient drawables that fade a colour from transparent up to a maximum alpha
 * toward one edge, for use as shadows. Results are cached under a key made from colour, radius and
 * gravity. On a miss, the function builds a colour ramp and a shader factory that stretches the
 * ramp over the drawable's current size.
 */
package com.valvotra.common.component.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.LruCache
import android.view.Gravity
import kotlin.math.pow

/**
 * Holds at most 10 entries. Callers with equal arguments share one drawable instance.
 */
private val drawableCache = LruCache<Int, Drawable>(10)

fun clamp(value: Float, min: Float, max: Float) = Math.max(min, Math.min(max, value))

@SuppressLint("RtlHardcoded")
@JvmOverloads
fun createShadowDrawable(
        gravity: Int,
        maxAlpha: Int = 255,
        red: Int = 0,
        green: Int = 0,
        blue: Int = 0,
        radius: Int = 8
): Drawable {
    val key = Color.argb(maxAlpha, red, green, blue).times(31).plus(radius)
            .times(31).plus(gravity)
    drawableCache[key]?.apply {
        return@createShadowDrawable this
    }

    // Keeps at least two stops, so LinearGradient gets two colours and edgeSize - 1 is never zero.
    val edgeSize = Math.max(radius, 2)
    val paintDrawable = PaintDrawable()
    paintDrawable.setShape(RectShape())

    val colors = IntArray(edgeSize) { index ->
        val alpha = 1f * index / (edgeSize - 1)
        // Cubing eases the fade. With radius 8, index 4 gives 4/7 ≈ 0.571, cubed ≈ 0.187, which is
        // alpha 47 when the maximum is 255.
        val alphaValue = maxAlpha * clamp(alpha.pow(3), 0f, 1f)
        Color.argb(alphaValue.toInt(), red, green, blue)
    }

    var startX = 0f
    var startY = 0f
    var endX = 0f
    var endY = 0f
    // The opaque last stop lands on the edge named by gravity. An axis matching neither case keeps
    // start and end at 0.
    when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
        Gravity.LEFT -> {
            startX = 1f
            endX = 0f
        }
        Gravity.RIGHT -> {
            startX = 0f
            endX = 1f
        }
    }
    when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
        Gravity.TOP -> {
            startY = 1f
            endY = 0f
        }
        Gravity.BOTTOM -> {
            startY = 0f
            endY = 1f
        }
    }
    paintDrawable.setShaderFactory(object : ShapeDrawable.ShaderFactory() {
        override fun resize(width: Int, height: Int) = LinearGradient(
                startX * width, startY * height, endX * width, endY * height,
                colors, null, Shader.TileMode.CLAMP
        )
    })

    drawableCache.put(key, paintDrawable)
    return@createShadowDrawable paintDrawable
}
