/*
 * An image view that draws its drawable clipped to a rounded rectangle, with an optional stroked
 * border and an optional width-to-height ratio. onSizeChanged builds the border and content
 * rectangles. The setters keep innerRadius equal to radius minus half the border. On each draw,
 * onDraw turns the drawable into a bitmap shader through createShader and paints rounded rects
 * with it.
 */
package com.valvotra.common.component.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.valvotra.common.R
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 圆角
 */
class RoundCornerImageView : AppCompatImageView {
    /**
     * 绘制圆角的Paint
     */
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 绘制边框的Paint
     */
    private val borderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    /**
     * 绘制内容的区域
     */
    private lateinit var innerRectF: RectF

    /**
     * 绘制边框的区域
     */
    private lateinit var borderRectF: RectF

    /**
     * One matrix shared by every createShader call, reset or overwritten before each use.
     */
    private var shaderMatrix = Matrix()

    /**
     * 边框宽度
     */
    var borderWidth: Float = 0f
        set(value) {
            field = value
            // The content corner follows the inner edge of the centred stroke, so radius 10 with
            // border 4 gives 8.
            innerRadius = radius - value / 2
            // Before the first onSizeChanged the rectangles do not exist yet, and onSizeChanged
            // later builds them from this width.
            if (::borderRectF.isInitialized) {
                borderRectF = RectF(value / 2, value / 2, width - value / 2, height - value / 2)
                innerRectF = RectF(value, value, width - value, height - value)
            }
            invalidate()
        }

    /**
     * 边框颜色
     */
    var borderColor: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 内圆的半径
     */
    private var innerRadius: Float = 0f

    /**
     * 圆角半径
     */
    var radius = 0f
        set(value) {
            field = value
            innerRadius = value - borderWidth / 2
            invalidate()
        }

    /**
     * 宽高比例
     */
    var ratio = 0f
        set(value) {
            field = value
            // Ratio changes the measured size, so a new layout pass is needed, not only a redraw.
            requestLayout()
        }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView)
        typedArray?.apply {
            borderWidth = getDimension(R.styleable.RoundCornerImageView_borderWidth, 0f)
            borderColor = getColor(R.styleable.RoundCornerImageView_borderColor, 0)
            radius = getDimension(R.styleable.RoundCornerImageView_radius, 0f)
            innerRadius = radius - borderWidth / 2
            ratio = getFloat(R.styleable.RoundCornerImageView_ratio, 0f)
        }
        typedArray?.recycle()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio != 0f) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            // Rounds to the nearest pixel, so width 101 at ratio 2 gives 50.5, which becomes 51.
            val height = (width / ratio).roundToInt()
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val drawable = drawable ?: return
        // With neither border nor rounding, the base ImageView drawing and its scaleType handling
        // are used.
        if (borderWidth == 0f && radius == 0f) {
            super.onDraw(canvas)
            return
        }

        // 设置边框画笔
        borderPaint.color = borderColor
        borderPaint.strokeWidth = borderWidth

        // 绘制圆角内容
        bitmapPaint.shader = createShader(drawable)
        // innerRectF and borderRectF are first assigned in onSizeChanged, which must run before this
        // point.
        canvas.drawRoundRect(innerRectF, innerRadius, innerRadius, bitmapPaint)

        // 绘制圆角边框
        if (borderWidth > 0) {
            // The stroke is centred on borderRectF, halfway into the border, so it takes the full
            // radius.
            canvas.drawRoundRect(borderRectF, radius, radius, borderPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The border stroke is centred on borderRectF, inset by half the border, while content fills
        // innerRectF, inset by the full border. For a border of 4 on 100x100: borderRectF is 2..98 and
        // innerRectF is 4..96.
        borderRectF = RectF(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2)
        innerRectF = RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth)
    }

    private fun createShader(drawable: Drawable): BitmapShader {
        val bitmap = drawable.toBitmap()
        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        var scale: Float
        var dx = 0f
        var dy = 0f

        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        // The content area excludes the border on both sides, so a 100-pixel view with border 4
        // leaves 92.
        val viewWidth = (width - borderWidth * 2).roundToInt()
        val viewHeight = (height - borderWidth * 2).roundToInt()

        val fillViewAvailable = (bitmapWidth < 0 || viewWidth == bitmapWidth)
                && (bitmapHeight < 0 || viewHeight == bitmapHeight)

        val widthScale = (viewWidth / bitmapWidth.toFloat())
        val heightScale = (viewHeight / bitmapHeight.toFloat())

        scale = max(widthScale, heightScale)
        // The divisions above are on floats, so a zero size gives infinity or NaN instead of
        // throwing. Such bitmaps get an identity matrix here.
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            // 尺寸不正确
            drawable.setBounds(0, 0, viewWidth, viewHeight)
            this.shaderMatrix.reset()
            bitmapShader.setLocalMatrix(shaderMatrix)
            return bitmapShader
        }

        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight)
        if (fillViewAvailable) {
            this.shaderMatrix.reset()
            bitmapShader.setLocalMatrix(shaderMatrix)
            return bitmapShader
        }

        // FIT_XY scales each axis separately, so a 50x100 bitmap in 100x100 scales by 2 and 1. It
        // is then shifted by the border into innerRectF.
        if (ImageView.ScaleType.FIT_XY == scaleType) {
            this.shaderMatrix.setScale(widthScale, heightScale)
            this.shaderMatrix.postTranslate(borderWidth, borderWidth)
        } else {
            // 没有占满，需要缩放（居中）
            if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
                scale = viewHeight / bitmapHeight.toFloat()
                dx = (viewWidth - bitmapWidth * scale) * 0.5f
            } else {
                scale = viewWidth / bitmapWidth.toFloat()
                dy = (viewHeight - bitmapHeight * scale) * 0.5f
            }
            this.shaderMatrix.setScale(scale, scale)
            this.shaderMatrix.postTranslate(dx + borderWidth, dy + borderWidth)
        }
        bitmapShader.setLocalMatrix(shaderMatrix)
        return bitmapShader
    }

    private fun Drawable.toBitmap(): Bitmap {
        // A bitmap drawable hands back its own bitmap. Other drawables are rendered into a new
        // bitmap on each call.
        if (this is BitmapDrawable) {
            return bitmap
        }
        val bitmapConfig: Bitmap.Config =
                if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        // A colour is uniform, so a 2x2 bitmap is enough once the shader matrix scales it.
        // Drawables without an intrinsic size fall back to the view size, at least 1 pixel.
        val bitmap = if (this is ColorDrawable) Bitmap.createBitmap(2, 2, bitmapConfig)
        else Bitmap.createBitmap(
                if (intrinsicWidth > 0) intrinsicWidth else max(this@RoundCornerImageView.width, 1),
                if (intrinsicHeight > 0) intrinsicHeight else max(this@RoundCornerImageView.height, 1),
                bitmapConfig)
        val canvas = Canvas(bitmap)
        setBounds(0, 0, canvas.width, canvas.height)
        draw(canvas)
        return bitmap
    }
}
