package com.tuya.smart.theme.config.core

import android.content.res.Resources
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.type.CornerType
import com.tuya.smart.theme.config.type.ThemeType
import java.util.Locale

/**
 * The colour of a background (B), mark (M) or foreground level (N) type in a theme. A level is
 * black on a light theme and white on a dark one, at the level's opacity.
 */
object ThemeColorTransformer {
    fun getColor(type: ThemeType, themeBean: ThemeBean): Int {
        val colors = themeBean.colors
        val value = when (type) {
            ThemeType.B1 -> colors.b1
            ThemeType.B2 -> colors.b2
            ThemeType.B3 -> colors.b3
            ThemeType.B4 -> colors.b4
            ThemeType.B5 -> colors.b5
            ThemeType.B6 -> colors.b6
            ThemeType.M1 -> colors.m1
            ThemeType.M2 -> colors.m2
            ThemeType.M3 -> colors.m3
            ThemeType.M4 -> colors.m4
            ThemeType.M5 -> colors.m5
            else -> return ThemeForegroundColorTransformer.level(type, getColor(ThemeType.B1, themeBean), themeBean)
        }
        return if (value.isNullOrEmpty()) Color.TRANSPARENT else Color.parseColor(value)
    }
}

/**
 * The colour of a foreground type over a background: a level (N) is black over a light
 * background and white over a dark one, at the level's opacity; a mark (M) keeps its colour
 * unless it would not stand out from the background, or forceMRule asks for it anyway.
 */
object ThemeForegroundColorTransformer {
    fun getColor(foreground: ThemeType, bgColor: Int, themeBean: ThemeBean, forceMRule: Boolean): Int {
        if (foreground.name.startsWith("M")) {
            val mark = ThemeColorTransformer.getColor(foreground, themeBean)
            if (forceMRule || ColorUtils.calculateContrast(mark, ColorUtils.setAlphaComponent(bgColor, 255)) >= 3) {
                return mark
            }
            return level(ThemeType.N1, bgColor, themeBean)
        }
        return level(foreground, bgColor, themeBean)
    }

    fun getColor(foreground: ThemeType, background: ThemeType, themeBean: ThemeBean): Int {
        return getColor(foreground, ThemeColorTransformer.getColor(background, themeBean), themeBean, false)
    }

    internal fun level(type: ThemeType, bgColor: Int, themeBean: ThemeBean): Int {
        val alphas = themeBean.colorAlpha
        val alpha = when (type) {
            ThemeType.N2 -> alphas.n2
            ThemeType.N3 -> alphas.n3
            ThemeType.N4 -> alphas.n4
            ThemeType.N5 -> alphas.n5
            ThemeType.N6 -> alphas.n6
            ThemeType.N7 -> alphas.n7
            ThemeType.N8 -> alphas.n8
            else -> alphas.n1
        } ?: 1f
        val base = if (ColorUtils.calculateLuminance(ColorUtils.setAlphaComponent(bgColor, 255)) > 0.5) Color.BLACK else Color.WHITE
        return ColorUtils.setAlphaComponent(base, (alpha * 255).toInt())
    }
}

/**
 * The corner radius (px) of a corner type in a theme.
 */
object DimenTransformer {
    fun getDimen(type: ThemeType, themeBean: ThemeBean): Int {
        val corner = themeBean.corner
        val name = when (type) {
            ThemeType.ALERT_CORNER -> corner.alertCornerType
            ThemeType.CARD_CORNER -> corner.cardCornerType
            ThemeType.BUTTON_CORNER -> corner.buttonCornerType
            else -> null
        } ?: return 0
        val cornerType = CornerType.values().firstOrNull { it.name.lowercase(Locale.ROOT) == name } ?: return 0
        return (cornerType.radiusDp * Resources.getSystem().displayMetrics.density).toInt()
    }
}

/**
 * The font path of a font type in a theme.
 */
object FontTransformer {
    fun getFont(type: ThemeType, themeBean: ThemeBean): String {
        val font = themeBean.font
        return (if (type == ThemeType.APP_BOLD_FONT) font.appBoldFont else font.appFont) ?: ""
    }
}
