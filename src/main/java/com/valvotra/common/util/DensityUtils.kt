package com.valvotra.common.util

import android.content.Context

/**
 * 尺寸换算
 */
object DensityUtils {

    /**
     * dp -> px，保留小数
     */
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
